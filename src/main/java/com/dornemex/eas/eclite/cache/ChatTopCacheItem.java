package com.dornemex.eas.eclite.cache;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.galvonex.domain.ChatBannerBean;
import com.google.gson.Gson;

import database.DatabaseManager;

/**
 * The banners over each group chat kept on the device (table ChatTopCacheItem): one per group and
 * type, "WORKFLOW" for the chat banner and "NOTICE" for the announcement.
 */
public class ChatTopCacheItem {
    static final String CREATE = "CREATE TABLE ChatTopCacheItem (groupId TEXT, type TEXT, json TEXT, PRIMARY KEY (groupId, type))";

    public static void create(SQLiteDatabase db) {
        db.execSQL(CREATE);
    }

    public static ChatBannerBean getChatBanners(String groupId) {
        return load(groupId, "WORKFLOW");
    }

    public static ChatBannerBean getAnnouncement(String groupId) {
        return load(groupId, "NOTICE");
    }

    private static ChatBannerBean load(String groupId, String type) {
        try (Cursor c = DatabaseManager.getInstance().getHelper().getReadableDatabase().query("ChatTopCacheItem",
                new String[]{"json"}, "groupId = ? AND type = ?", new String[]{groupId, type}, null, null, null)) {
            return c.moveToFirst() ? new Gson().fromJson(c.getString(0), ChatBannerBean.class) : null;
        }
    }
}
