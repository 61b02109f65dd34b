package focus;

import app.prefs.StoreProvider;

/**
 * Keeps the time the people the user pays special attention to last changed.
 */
public class FocusAttentionSync {
    public static void sync(long lastUpdateTime) {
        if (lastUpdateTime > StoreProvider.personStore().getLong("focusAttentionTs")) {
            StoreProvider.personStore().putLong("focusAttentionTs", lastUpdateTime);
        }
    }
}
