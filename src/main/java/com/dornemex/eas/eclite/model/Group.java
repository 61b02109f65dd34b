package com.dornemex.eas.eclite.model;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.List;

import bo.ForwardTarget;

/**
 * A chat group. External (cross-company) groups have ids ending in "_ext". Its type: 1 a chat of
 * two, 2 a group, 3 and 7 a public or service account's chat. Its status holds bits: 1 the user is
 * in it, 2 it notifies, 4 it is banned (only managers speak), 8 it is in safe mode, 16 it has no
 * input bar, 32 only managers may mention all.
 */
public class Group implements Serializable, ForwardTarget {

    /** The most managers a group may have; the server's setting replaces it at start. */
    public static int MAX_MANAGER_COUNT = 15;

    public String groupId;
    public String groupName;
    public int groupType;
    public String headerUrl;
    public List<String> paticipantIds;
    /** The members loaded with the group (the account, for a public account's chat). */
    public List<PersonDetail> paticipant;
    public List<String> managerIds;
    public int status;
    public int inputType;
    public int fold;
    public String lastReadMsgId;
    public String lastMsgSendTime;
    public String extendUpdateTime;
    public String updateFlag;
    public long cardMsgUpdateTime;
    /** Where the group asks a quick reply: "field,value". */
    public String param;
    public boolean hasMention;
    public boolean hasAnnouncement;
    public boolean linkSpace;

    /** A many-person group (type 2) has a name its members may change. */
    public boolean isCanEditGroupName() {
        return groupType == 2;
    }

    public boolean isExtGroup() {
        return groupId != null && groupId.endsWith("_ext");
    }

    public static boolean isPublicAccount(int groupType) {
        return groupType == 3 || groupType == 7;
    }

    public boolean isPublicAccount() {
        return isPublicAccount(groupType);
    }

    public boolean isGroupManagerIsMe() {
        return managerIds != null && managerIds.contains(Me.get().id);
    }

    public boolean isEnable() {
        return (status & 1) != 0;
    }

    public boolean isChatNormal() {
        return isEnable();
    }

    public boolean isGroupBanned() {
        return (status & 4) != 0;
    }

    public boolean isSafeMode() {
        return (status & 8) != 0;
    }

    public boolean isUnableChatBottom() {
        return (status & 16) != 0;
    }

    public boolean isOnlyManagerCanAtAll() {
        return (status & 32) != 0;
    }

    public boolean isOnlyManagerCanAddMember() {
        return (status & 64) != 0;
    }

    public boolean isManager(String personId) {
        return managerIds != null && managerIds.contains(personId);
    }

    public boolean isHasMention() {
        return hasMention;
    }

    public boolean isHasAnnouncement() {
        return hasAnnouncement;
    }

    public boolean isLinkSpaceGroup() {
        return linkSpace;
    }

    public boolean hasQuickExprReply() {
        return !TextUtils.isEmpty(param) && param.contains(",");
    }

    /** The quick reply's field and value. */
    public String[] getParamFields() {
        return param.split(",", 2);
    }
}
