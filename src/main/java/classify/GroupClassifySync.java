package classify;

import app.prefs.TeamConfig;

/**
 * Keeps the times the notification classes, and the classes of groups, last changed.
 */
public class GroupClassifySync {
    public static void syncNotifyClassify(long updateTime) {
        TeamConfig.setLongSetting("notifyClassify", updateTime);
    }

    public static void syncNotifyGroupClassify(String classifyId, long updateTime, Runnable done) {
        TeamConfig.setLongSetting("notifyGroupClassify", updateTime);
        if (done != null) {
            done.run();
        }
    }
}
