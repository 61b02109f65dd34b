package com.melvenix.android.dao;

import database.DatabaseManager;

/**
 * The chats' drafts (table Draft, which {@link XTMessageDataHelper} writes and reads).
 */
public class DraftDao {

    public static void removeDraft(String groupId) {
        DatabaseManager.getInstance().getHelper().getWritableDatabase()
                .delete("Draft", "groupId = ?", new String[]{groupId});
    }
}
