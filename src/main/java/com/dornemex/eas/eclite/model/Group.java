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

    public boolean isExtGroup() {
        return groupId != null && groupId.endsWith("_ext");
    }
}
