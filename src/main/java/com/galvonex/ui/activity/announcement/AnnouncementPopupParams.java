package com.galvonex.ui.activity.announcement;

/**
 * What the announcement popup shows: the group, whether the user manages it, and the banner's
 * source (the announcement).
 */
public class AnnouncementPopupParams {
    private String groupId;
    private boolean groupManager;
    private String sourceId;

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public boolean isGroupManager() {
        return groupManager;
    }

    public void setGroupManager(boolean groupManager) {
        this.groupManager = groupManager;
    }

    public String getSourceId() {
        return sourceId;
    }

    public void setSourceId(String sourceId) {
        this.sourceId = sourceId;
    }
}
