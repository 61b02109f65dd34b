package sync;

import app.prefs.TeamConfig;

/**
 * Whether read marks are synced with the server: with the new message sync.
 */
public class SyncSettings {
    public static boolean isEnabled() {
        return TeamConfig.isNewSyncEnabled();
    }
}
