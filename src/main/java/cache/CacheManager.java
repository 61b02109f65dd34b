package cache;

/**
 * Whether the app's in-memory caches are in use; switched on at start.
 */
public class CacheManager {

    private static boolean enabled;

    public static void setEnabled(boolean enabled) {
        CacheManager.enabled = enabled;
    }
}
