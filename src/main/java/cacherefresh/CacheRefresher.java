package cacherefresh;

/**
 * Called when the time zone changes, to drop values cached for the old zone. Nothing in this build
 * caches them, so there is nothing to drop.
 */
public class CacheRefresher {

    public static void clear() {
    }
}
