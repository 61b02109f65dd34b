package com.galvonex.framework.router;

import android.content.Context;
import android.os.Bundle;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import app.bridge2.Callback;

/**
 * Opens a route URI through Router2 and waits for the opened screen's answer: the screen gets the
 * extra "callback_id" and answers once with sendResult.
 */
public class Router {

    private static final Map<String, Callback> waiting = new ConcurrentHashMap<>();
    private static final AtomicInteger ids = new AtomicInteger();

    private final Context context;
    private final String uri;
    private Bundle extras;

    private Router(Context context, String uri) {
        this.context = context;
        this.uri = uri;
    }

    public static Router build(Context context, String uri) {
        return new Router(context, uri);
    }

    public Router withExtras(Bundle extras) {
        this.extras = extras;
        return this;
    }

    public void navigate(RouterCallback callback) {
        Router2.open(context, uri).setParams(extras).setCallback((ok, data) -> callback.onResult(ok, data));
    }

    /**
     * Answers the request waiting under the id; an unknown or already answered id is ignored.
     */
    public static void sendResult(boolean success, String callbackId, Object data) {
        Callback callback = waiting.remove(callbackId);
        if (callback != null) {
            callback.onCallback(success, data);
        }
    }

    static String hold(Callback callback) {
        String id = "router_" + ids.incrementAndGet();
        waiting.put(id, callback);
        return id;
    }
}
