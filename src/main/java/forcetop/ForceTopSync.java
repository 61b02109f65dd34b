package forcetop;

import app.prefs.TeamConfig;

/**
 * Keeps the time the public accounts forced to the top of the sessions last changed.
 */
public class ForceTopSync {
    public static void sync(long updateTime) {
        TeamConfig.setLongSetting("forceTopUpdateTime", updateTime);
    }
}
