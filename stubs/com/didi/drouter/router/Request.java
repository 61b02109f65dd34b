package com.didi.drouter.router;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.activity.ComponentActivity;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.lifecycle.Lifecycle;

import com.didi.drouter.annotation.Router;
import com.didi.drouter.store.IRouterProxy;
import com.didi.drouter.store.RouterStore;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for DRouter's route request, as callers, handlers and interceptors see it: its extras,
 * getString(key) a string extra, its context, n() the URI it was built with, putExtras(extras)
 * adds extras, setLifecycle(lifecycle) drops the answer once that lifecycle is destroyed,
 * start(context, callback) starts it, and the interceptor step through which an interceptor lets
 * the request go on. Starting matches the URI (without its query)
 * against the @Router targets in RouterStore; a "<name>" segment of a route takes any one segment
 * and gives it as the extra "name", and the query's parameters become extras too. A matched screen
 * is started (for its result when the callback is an activity-result callback); a matched view is
 * made with the extras as its tag; a matched handler runs, and a handler whose route holds the request answers when RouterHelper.release releases it. The callback
 * gets the result with the number of matched targets (0: no route).
 */
public class Request {

    private static final AtomicInteger keys = new AtomicInteger();

    final Bundle extra = new Bundle();
    final String uri;
    Context context;
    private Lifecycle lifecycle;
    private RouterCallback callback;
    private final Result result = new Result();
    private IRouterInterceptor.Next next;

    public Request(String uri) {
        this.uri = uri;
    }

    public Bundle getExtra() {
        return extra;
    }

    public void putExtra(String key, String value) {
        extra.putString(key, value);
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

    public String getString(String key) {
        return extra.getString(key);
    }

    public Request putExtras(Bundle extras) {
        if (extras != null) {
            extra.putAll(extras);
        }
        return this;
    }

    public Request setLifecycle(Lifecycle lifecycle) {
        this.lifecycle = lifecycle;
        return this;
    }

    public void start(Context context, RouterCallback callback) {
        this.context = context;
        this.callback = callback;
        Uri parsed = Uri.parse(uri);
        String route = parsed.buildUpon().clearQuery().fragment(null).build().toString();
        List<Class<?>> targets = new ArrayList<>();
        for (Class<?> target : RouterStore.routes().keySet()) {
            Router router = target.getAnnotation(Router.class);
            String pattern = router.uri().isEmpty() ? router.path() : router.uri();
            Matcher names = Pattern.compile("<([^>/]+)>").matcher(pattern);
            List<String> keys = new ArrayList<>();
            while (names.find()) {
                keys.add(names.group(1));
            }
            Matcher m = Pattern.compile(Pattern.quote(pattern).replaceAll("<[^>/]+>", "\\\\E([^/]+)\\\\Q")).matcher(route);
            if (m.matches()) {
                for (int n = 0; n < keys.size(); n++) {
                    extra.putString(keys.get(n), m.group(n + 1));
                }
                targets.add(target);
            }
        }
        for (String name : parsed.getQueryParameterNames()) {
            extra.putString(name, parsed.getQueryParameter(name));
        }
        extra.putString("router_request_build_uri", uri);
        result.routes = targets.size();
        if (targets.isEmpty()) {
            answer();
            return;
        }
        Class<?> target = targets.get(0);
        Router router = target.getAnnotation(Router.class);
        Runnable go = () -> open(target, router.hold());
        if (router.interceptor() != IRouterInterceptor.class) {
            try {
                router.interceptor().newInstance().handle(next(go));
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        } else {
            go.run();
        }
    }

    private void open(Class<?> target, boolean hold) {
        if (Activity.class.isAssignableFrom(target)) {
            Intent intent = new Intent(context, target).putExtras(extra);
            result.activityStarted = true;
            if (callback instanceof RouterCallback.ActivityCallback && context instanceof ComponentActivity) {
                ActivityResultLauncher<?>[] launcher = new ActivityResultLauncher<?>[1];
                ActivityResultLauncher<Intent> started = ((ComponentActivity) context).getActivityResultRegistry().register(
                        "drouter_" + keys.incrementAndGet(), new ActivityResultContracts.StartActivityForResult(), r -> {
                            launcher[0].unregister();
                            if (alive()) {
                                ((RouterCallback.ActivityCallback) callback).onActivityResult(r.getResultCode(), r.getData());
                            }
                        });
                launcher[0] = started;
                started.launch(intent);
            } else {
                if (!(context instanceof Activity)) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                context.startActivity(intent);
            }
            answer();
            return;
        }
        IRouterProxy proxy = RouterStore.routes().get(target);
        Object handler;
        try {
            handler = proxy != null ? proxy.newInstance(context) : target.newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        if (handler instanceof android.view.View) {
            ((android.view.View) handler).setTag(extra);
        }
        if (handler instanceof IRouterHandler) {
            ((IRouterHandler) handler).handle(this, result);
        }
        if (!hold) {
            answer();
        }
    }

    private boolean alive() {
        return lifecycle == null || lifecycle.getCurrentState() != Lifecycle.State.DESTROYED;
    }

    /** Gives the result to the callback once. */
    void answer() {
        if (callback != null && alive() && !result.answered) {
            result.answered = true;
            callback.onResult(result);
        }
    }
}
