package com.dornemex.eas.eclite.model;

import java.io.Serializable;
import java.util.List;

import bo.ForwardTarget;

/**
 * A chat group. External (cross-company) groups have ids ending in "_ext".
 */
public class Group implements Serializable, ForwardTarget {

    /** The most managers a group may have; the server's setting replaces it at start. */
    public static int MAX_MANAGER_COUNT = 15;

    public String groupId;
    public String groupName;
    public int groupType;
    public String headerUrl;
    public List<String> paticipantIds;
    public List<String> managerIds;
    public int status;

    /** A many-person group (type 2) has a name its members may change. */
    public boolean isCanEditGroupName() {
        return groupType == 2;
    }

    public boolean isGroupManagerIsMe() {
        return managerIds != null && managerIds.contains(Me.get().id);
    }

    public boolean isExtGroup() {
        return groupId != null && groupId.endsWith("_ext");
    }
}
