package com.didi.drouter.store;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for DRouter's route store: the @Router targets that the app's generated table adds at
 * start, each with the proxy that makes it (none for a screen, which is started by its class).
 */
public class RouterStore {

    private static final Map<Class<?>, IRouterProxy> routes = new LinkedHashMap<>();

    public static synchronized void addRoutes(Map<Class<?>, IRouterProxy> table) {
        routes.putAll(table);
    }

    public static synchronized Map<Class<?>, IRouterProxy> routes() {
        return Collections.unmodifiableMap(new LinkedHashMap<>(routes));
    }
}
