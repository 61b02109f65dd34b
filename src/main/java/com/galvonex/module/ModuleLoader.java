package com.galvonex.module;

import java.util.Iterator;
import java.util.ServiceLoader;

/**
 * Loads an optional plug-in module: the first implementation of the interface declared under
 * META-INF/services, or null when none is installed.
 */
public class ModuleLoader {

    public static <T> T load(Class<T> type, ClassLoader classLoader) {
        Iterator<T> it = ServiceLoader.load(type, classLoader).iterator();
        return it.hasNext() ? it.next() : null;
    }
}
