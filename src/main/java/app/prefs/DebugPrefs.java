package app.prefs;

import util.SpStore;

/**
 * Developer switches, kept in the SpStore "debug_prefs"; all off unless turned on.
 */
public class DebugPrefs {

    private static SpStore store() {
        return new SpStore("debug_prefs");
    }

    public static boolean isDebugUrlEnabled() {
        return store().getBoolean("debug_url", false);
    }
}
