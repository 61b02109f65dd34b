package com.didi.drouter.router;

import android.content.Context;
import android.os.Bundle;

/**
 * Stand-in for DRouter's route request under its plain name, as handlers and interceptors see it:
 * its extras, its context, n() the URI it was built with, and the interceptor step through which
 * an interceptor lets the request go on.
 */
public class Request extends j_2 {

    private IRouterInterceptor.Next next;

    public Request(String uri) {
        super(uri);
    }

    public Bundle getExtra() {
        return b;
    }

    public void putExtra(String key, String value) {
        b.putString(key, value);
    }

    public Context getContext() {
        return context;
    }

    public String n() {
        return uri;
    }

    public IRouterInterceptor.Next getInterceptor() {
        return next;
    }

    Request next(Runnable go) {
        next = go::run;
        return this;
    }
}
