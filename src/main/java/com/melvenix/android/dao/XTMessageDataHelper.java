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
}
