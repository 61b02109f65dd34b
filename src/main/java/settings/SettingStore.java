package settings;

import util.SpStore;

/**
 * The user's stored app settings (SpStore "settings"); a setting not stored reads as 0.
 */
public class SettingStore extends SpStore {

    private static SettingStore instance;

    private SettingStore() {
        super("settings");
    }

    public static synchronized SettingStore getInstance() {
        if (instance == null) {
            instance = new SettingStore();
        }
        return instance;
    }
}
