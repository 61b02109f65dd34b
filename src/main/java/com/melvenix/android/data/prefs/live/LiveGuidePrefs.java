package com.melvenix.android.data.prefs.live;

import util.SpStore;

/**
 * Whether the live room's guide (swipe the controls away) was shown on this install.
 */
public class LiveGuidePrefs {
    private static final SpStore store = new SpStore("melvenix_live");

    public static boolean isGuideShown() {
        return store.getBoolean("guide_shown", false);
    }

    public static void setGuideShown(boolean shown) {
        store.putBoolean("guide_shown", shown);
    }
}
