package timeconfig;

/**
 * Called when the time zone changes, to refresh time-based settings. Nothing in this build keeps
 * such settings, so there is nothing to refresh.
 */
public class ConfigRefresher {

    public static void refresh() {
    }
}
