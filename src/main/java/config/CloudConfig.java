package config;

import com.melvenix.android.data.prefs.UserPrefs;

import util.SpStore;

/**
 * The team's cloud setting as the server sent it, and the times of what was synced from it, kept in the SpStore "cloud_config".
 */
public class CloudConfig {

    private static CloudConfig instance;

    private final SpStore store = new SpStore("cloud_config");

    public static synchronized CloudConfig getInstance() {
        if (instance == null) {
            instance = new CloudConfig();
        }
        return instance;
    }

    public String getCloudSetting() {
        return store.getString("cloudSetting", "");
    }

    public void setCloudSetting(String setting) {
        store.putString("cloudSetting", setting);
    }

    /** The time of the user's app subscriptions that the cached app centre was fetched for. */
    public String getAppSubTime() {
        return store.getString("appSubTime", "");
    }

    public void setAppSubTime(String time) {
        store.putString("appSubTime", time);
    }

    /** The server's time of the message read marks last synced. */
    public String getMessageReadUpdateTime() {
        return store.getString("messageReadUpdateTime", "");
    }

    public void setMessageReadUpdateTime(String time) {
        store.putString("messageReadUpdateTime", time);
    }

    /** The company that the team's QR codes and invitations are for: the user's current one. */
    public String getDefaultNetworkId() {
        return UserPrefs.getNetworkId();
    }
}
