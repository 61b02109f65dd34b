package com.melvenix.android.dao;

import android.content.Context;
import android.database.Cursor;

import database.DatabaseManager;

/**
 * The IM conversations kept in the app's database.
 */
public class XTMessageDataHelper {

    private final Context context;

    public XTMessageDataHelper(Context context) {
        this.context = context;
    }

    /**
     * The unread messages over all conversations.
     */
    public int getUnreadCount() {
        Cursor cursor = DatabaseManager.getInstance().getHelper().getReadableDatabase()
                .rawQuery("SELECT SUM(unreadCount) FROM GroupCacheItem", null);
        try {
            return cursor.moveToFirst() ? cursor.getInt(0) : 0;
        } finally {
            cursor.close();
        }
    }

    /**
     * The loaded people among a group's members; empty for a group not loaded.
     */
    public static java.util.List<com.dornemex.eas.eclite.model.PersonDetail> queryPersonsByGroupId(String groupId) {
        java.util.List<com.dornemex.eas.eclite.model.PersonDetail> persons = new java.util.ArrayList<>();
        com.dornemex.eas.eclite.model.Group group = com.dornemex.eas.eclite.cache.Cache.getGroup(groupId);
        if (group != null && group.paticipantIds != null) {
            for (String id : group.paticipantIds) {
                com.dornemex.eas.eclite.model.PersonDetail person = com.dornemex.eas.eclite.cache.Cache.getPersonDetail(id);
                if (person != null) {
                    persons.add(person);
                }
            }
        }
        return persons;
    }
}
