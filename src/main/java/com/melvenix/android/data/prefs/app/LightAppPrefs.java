package com.melvenix.android.data.prefs.app;

import androidx.core.util.Pair;

import util.SpStore;

/**
 * The light apps' settings of this install: an app's local page (a build of the app on this
 * device), stored under "local_url_" + the app's id with "local_on_" + the id saying whether it is
 * used.
 */
public class LightAppPrefs {
    private static SpStore store;

    private static SpStore store() {
        if (store == null) {
            store = new SpStore("melvenix_light_app");
        }
        return store;
    }

    /** Whether the app's local page is used, and its address; null when the app has none. */
    public static Pair<Boolean, String> getLocalAppUrl(String appId) {
        String url = store().getString("local_url_" + appId, null);
        if (url == null) {
            return null;
        }
        return new Pair<>(store().getBoolean("local_on_" + appId, false), url);
    }
}
