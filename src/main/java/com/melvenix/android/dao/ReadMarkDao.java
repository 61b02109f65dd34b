/*
 * Keeps one ReadMark row per group with two message ids, each written alone through mark, which
 * updates the group's row and inserts one only when none exists, so setting one column leaves the
 * other as it was.
 */
package com.melvenix.android.dao;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import database.DatabaseManager;

/**
 * Each group's read marks (table ReadMark): the last message read here, and the last one whose
 * read state the server has.
 */
public class ReadMarkDao {
    static final String CREATE = "CREATE TABLE ReadMark (groupId TEXT PRIMARY KEY, readMsgId TEXT, syncedMsgId TEXT)";

    public static void create(SQLiteDatabase db) {
        db.execSQL(CREATE);
    }

    public static void markRead(String groupId, String msgId) {
        mark(groupId, "readMsgId", msgId);
    }

    public static void markSynced(String groupId, String msgId) {
        mark(groupId, "syncedMsgId", msgId);
    }

    private static void mark(String groupId, String column, String msgId) {
        SQLiteDatabase db = DatabaseManager.getInstance().getHelper().getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(column, msgId);
        // Zero rows updated means the group has no row yet; e.g. markRead("g1", "m5") on an empty
        // table inserts (g1, m5, null), and a later markSynced("g1", "m7") fills only syncedMsgId.
        if (db.update("ReadMark", values, "groupId = ?", new String[]{groupId}) == 0) {
            values.put("groupId", groupId);
            db.insert("ReadMark", null, values);
        }
    }
}
