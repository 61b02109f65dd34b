/*
 * Reads and writes boolean flags by key in one SpStore that all the static methods share. A key
 * that was never written reads as false.
 */
package app.prefs;

import util.SpStore;
import cache.CacheHelper;

/**
 * Lazily opened SpStore named "melvenix_common_ad". clearAll empties both CacheHelper and that
 * store.
 */
public class CommonAdCache {

    /**
     * Stays null until the first call to getStore, and every public method goes through getStore.
     */
    private static SpStore cache;

    public static void clearAll() {
        CacheHelper.clear();
        getStore().edit().clear().commit();
    }

    public static boolean getBoolean(String key) {
        return getStore().getBoolean(key, false);
    }

    private static SpStore getStore() {
        if (cache == null) {
            cache = new SpStore("melvenix_common_ad");
        }
        return cache;
    }

    public static void putBoolean(String key, boolean value) {
        getStore().putBoolean(key, value);
    }
}
