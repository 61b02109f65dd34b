package com.galvonex.framework.router;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import com.didi.drouter.api.DRouter;
import com.didi.drouter.router.Result;

import app.bridge2.Callback;
import routes.RouterModule;
import routing.RouterCallbacks;

/**
 * The app's URI router: a request for a route URI opens the screen that a registered module maps
 * it to, else the DRouter target of the URI, with the request's params and the URI's query as
 * extras.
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
     * One routing request. navigate opens it; then also tells the callback whether a screen was
     * found and opened; setCallback waits for the opened screen's answer (Router.sendResult under
     * the request's "callback_id"), or tells the callback at once that no route was found. A URI
     * that no module maps is opened through the DRouter table.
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
            navigate(null, callback);
        }

        public void then(Callback callback) {
            navigate(callback, null);
        }

        public void navigate() {
            navigate(null, null);
        }

        private void navigate(Callback opened, Callback answer) {
            Bundle extras = params == null ? new Bundle() : new Bundle(params);
            String callbackId = answer == null ? null : Router.hold(answer);
            if (callbackId != null) {
                extras.putString("callback_id", callbackId);
            }
            Class<? extends Activity> target = find(uri);
            boolean found = target != null;
            if (found) {
                Intent intent = new Intent(context, target);
                Uri parsed = Uri.parse(uri);
                for (String name : parsed.getQueryParameterNames()) {
                    intent.putExtra(name, parsed.getQueryParameter(name));
                }
                intent.putExtras(extras);
                if (!(context instanceof Activity)) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                context.startActivity(intent);
            } else {
                Result[] result = new Result[1];
                DRouter.build(uri).putExtras(extras).start(context, r -> result[0] = r);
                found = result[0] != null && result[0].getRouterSize() > 0;
            }
            if (!found) {
                if (callbacks != null) {
                    callbacks.onLost(uri);
                }
                if (callbackId != null) {
                    Router.sendResult(false, callbackId, null);
                }
            }
            if (opened != null) {
                opened.onCallback(found, null);
            }
        }
    }
}
