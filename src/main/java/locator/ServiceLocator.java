package locator;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.didi.drouter.annotation.Service;
import com.didi.drouter.api.DRouter;
import com.didi.drouter.router.Result;
import com.didi.drouter.router.RouterCallback;
import com.didi.drouter.store.IRouterProxy;
import com.galvonex.android.service.base.IYzjProvider;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.router.ProxyTable;

/**
 * Named services of the app. Providers are registered at start; a service is created by its
 * provider on first request and the same instance is served afterwards. An unknown name gives null.
 */
public class ServiceLocator {

    /**
     * Finds the implementations of a delegate interface among the app's DRouter proxies.
     */
    public static class ServiceFinder {

        /**
         * Each proxy whose target declares the interface in its @Service gives one new instance;
         * a higher priority comes first, equal priorities keep the table's order.
         */
        public <T> List<T> getServices(Class<T> type) {
            List<Class<?>> found = new ArrayList<>();
            for (Class<?> target : ProxyTable.SERVICES.keySet()) {
                Service service = target.getAnnotation(Service.class);
                if (service != null && Arrays.asList(service.function()).contains(type)) {
                    found.add(target);
                }
            }
            Collections.sort(found, (a, b) -> Integer.compare(
                    b.getAnnotation(Service.class).priority(),
                    a.getAnnotation(Service.class).priority()));
            List<T> services = new ArrayList<>();
            for (Class<?> target : found) {
                services.add(type.cast(ProxyTable.SERVICES.get(target).newInstance(getInstance().context)));
            }
            return services;
        }
    }

    public static final ServiceFinder finder = new ServiceFinder();

    /** The first implementation of the type in the app's table, or null. */
    public static <T> T get(Class<T> type) {
        List<T> services = finder.getServices(type);
        return services.isEmpty() ? null : services.get(0);
    }

    private static final ServiceLocator INSTANCE = new ServiceLocator();

    private final Map<String, IYzjProvider<?>> providers = new HashMap<>();
    private final Map<String, Object> services = new HashMap<>();
    private Context context;

    public static ServiceLocator getInstance() {
        return INSTANCE;
    }

    public synchronized void init(Context context) {
        this.context = context.getApplicationContext();
    }

    public synchronized void register(IYzjProvider<?> provider) {
        providers.put(provider.getServiceName(), provider);
        services.remove(provider.getServiceName());
        provider.applyOptions(context);
    }

    @SuppressWarnings("unchecked")
    public synchronized <T> T getService(String name) {
        Object service = services.get(name);
        if (service == null) {
            IYzjProvider<?> provider = providers.get(name);
            if (provider == null) {
                return null;
            }
            service = provider.newService(context);
            services.put(name, service);
        }
        return (T) service;
    }

    /**
     * Opens the route URI through DRouter with the extras; the callback gets the route's result,
     * whose getRouterSize() is 0 when no target answers the URI.
     */
    public static void route(Context context, String uri, Bundle extras, ResultCallback callback) {
        DRouter.build(uri).putExtras(extras).start(context, callback);
    }

    /**
     * Opens the route URI through DRouter with the extras; the callback gets the started screen's
     * result.
     */
    public static void open(Context context, String uri, Bundle extras, RouterResultCallback callback) {
        DRouter.build(uri).putExtras(extras).start(context, callback);
    }

    public abstract static class ResultCallback implements RouterCallback {

        public abstract void onResult(Result result);
    }

    public abstract static class RouterResultCallback extends RouterCallback.ActivityCallback {

        public abstract void onResult(int resultCode, Intent data);

        @Override
        public void onResult(Result result) {
        }

        @Override
        public void onActivityResult(int resultCode, Intent data) {
            onResult(resultCode, data);
        }
    }

    /**
     * Opens the screen routed at the URL with the data as extras (see Router2); newTask starts it
     * in a task of its own.
     */
    public static void openUrl(Context context, String url, Bundle data, boolean newTask) {
        com.galvonex.framework.router.Router2.open(newTask ? context.getApplicationContext() : context, url)
                .setParams(data)
                .navigate();
    }
}
