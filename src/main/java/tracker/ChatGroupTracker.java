package tracker;

import analytics.AnalyticsHelper;

/**
 * Which chat group is open, and the visits to chats as analytics events.
 */
public class ChatGroupTracker {
    private static volatile String currentGroupId;

    public static void setCurrentGroup(String groupId) {
        currentGroupId = groupId;
    }

    public static String getCurrentGroup() {
        return currentGroupId;
    }

    public static void track(String groupId) {
        AnalyticsHelper.INSTANCE.trace("im_group_open", groupId);
    }

    public static void onLeave(String groupId) {
        AnalyticsHelper.INSTANCE.trace("im_group_leave", currentGroupId);
        currentGroupId = groupId;
    }
}
