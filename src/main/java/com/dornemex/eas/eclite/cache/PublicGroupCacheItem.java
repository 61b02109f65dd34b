package com.dornemex.eas.eclite.cache;

import com.dornemex.eas.eclite.model.Group;
import com.melvenix.android.dao.XTMessageDataHelper;

/**
 * The kept chats of public accounts.
 */
public class PublicGroupCacheItem {

    /** The kept public-account chat of the group id, with its members, or null. */
    public static Group loadGroup(String groupId) {
        return XTMessageDataHelper.queryGroup(groupId, null, true);
    }
}
