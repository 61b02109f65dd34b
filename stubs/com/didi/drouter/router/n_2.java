package com.didi.drouter.router;

import android.content.Intent;

/**
 * Stand-in for DRouter's RouterCallback under its obfuscated name: a(result) gets the route's
 * result; a_2 (ActivityCallback) also gets the started screen's result in b(resultCode, data).
 */
public interface n_2 {

    void a(Result result);

    abstract class a_2 implements n_2 {

        public abstract void b(int resultCode, Intent data);
    }
}
