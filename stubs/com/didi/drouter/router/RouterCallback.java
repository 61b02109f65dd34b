package com.didi.drouter.router;

import android.content.Intent;

/**
 * Stand-in for DRouter's RouterCallback: onResult(result) gets the route's result;
 * ActivityCallback also gets the started screen's result in onActivityResult(resultCode, data).
 */
public interface RouterCallback {

    void onResult(Result result);

    abstract class ActivityCallback implements RouterCallback {

        public abstract void onActivityResult(int resultCode, Intent data);
    }
}
