package com.galvonex.framework.router;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import app.bridge2.Callback;
import routes.RouterModule;
import routing.RouterCallbacks;

/**
 * The app's URI router: a request for a route URI opens the screen that a registered module maps
 * it to, with the request's params and the URI's query as extras. The request's callback is told
 * whether a screen was found and opened.
 */
public class Router2 {

    private static final List<RouterModule> modules = new CopyOnWriteArrayList<>();
    private static RouterCallbacks callbacks;

    public static void registerModule(RouterModule module) {
        modules.add(module);
    }

    public static void setCallbacks(RouterCallbacks routerCallbacks) {
        callbacks = routerCallbacks;
    }

    public static Request open(Context context, String uri) {
        return new Request(context, uri);
    }

    static Class<? extends Activity> find(String uri) {
        Uri parsed = Uri.parse(uri);
        String route = parsed.getScheme() + "://" + parsed.getAuthority() + (parsed.getPath() == null ? "" : parsed.getPath());
        for (RouterModule module : modules) {
            Class<? extends Activity> target = module.find(route);
            if (target != null) {
                return target;
            }
        }
        return null;
    }

    /**
     * One routing request; navigate, then and setCallback send it.
     */
    public static class Request {
        private final Context context;
        private final String uri;
        private Bundle params;

        Request(Context context, String uri) {
            this.context = context;
            this.uri = uri;
        }

        public Request setParams(Bundle params) {
            this.params = params;
            return this;
        }

        public void setCallback(Callback callback) {
            navigate(callback);
        }

        public void then(Callback callback) {
            navigate(callback);
        }

        public void navigate() {
            navigate(null);
        }

        private void navigate(Callback callback) {
            Class<? extends Activity> target = find(uri);
            if (target == null) {
                if (callbacks != null) {
                    callbacks.onLost(uri);
                }
                if (callback != null) {
                    callback.onCallback(false, null);
                }
                return;
            }
            Intent intent = new Intent(context, target);
            Uri parsed = Uri.parse(uri);
            for (String name : parsed.getQueryParameterNames()) {
                intent.putExtra(name, parsed.getQueryParameter(name));
            }
            if (params != null) {
                intent.putExtras(params);
            }
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
            if (callback != null) {
                callback.onCallback(true, null);
            }
        }
    }
}
