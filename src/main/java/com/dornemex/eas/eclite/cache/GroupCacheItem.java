package com.dornemex.eas.eclite.cache;

import com.dornemex.eas.eclite.model.Group;
import com.melvenix.android.dao.XTMessageDataHelper;

/**
 * The chat groups kept on the device, as the public accounts' chats see them.
 */
public class GroupCacheItem {

    /**
     * Gives the kept chat of a public account the account's name, picture and fold state, as the
     * server has them now.
     */
    public static void syncPublicGroup(String groupId, String name, String photoUrl, int fold) {
        Group group = XTMessageDataHelper.queryGroup(groupId, null, true);
        if (group == null) {
            return;
        }
        group.groupName = name;
        group.headerUrl = photoUrl;
        group.fold = fold;
        new XTMessageDataHelper(null).updateGroup(group);
    }
}
