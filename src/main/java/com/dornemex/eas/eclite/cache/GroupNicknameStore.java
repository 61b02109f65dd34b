/*
 * Keeps members' nicknames in a SQLite table with one row per group and person, and reads a
 * group's rows into a map from person id to name; create must have run on the database before any
 * read.
 */
package com.dornemex.eas.eclite.cache;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.HashMap;

import database.DatabaseManager;

/**
 * The names that members gave themselves in a group (table GroupNickname), by person id.
 */
public class GroupNicknameStore {
    static final String CREATE = "CREATE TABLE GroupNickname (groupId TEXT, personId TEXT, nickname TEXT, PRIMARY KEY (groupId, personId))";

    public static void create(SQLiteDatabase db) {
        db.execSQL(CREATE);
    }

    public static HashMap<String, String> getNicknamesByGroupId(String groupId) {
        HashMap<String, String> names = new HashMap<>();
        try (Cursor c = DatabaseManager.getInstance().getHelper().getReadableDatabase().query("GroupNickname",
                new String[]{"personId", "nickname"}, "groupId = ?", new String[]{groupId}, null, null, null)) {
            // A group with no rows leaves the map empty rather than null.
            while (c.moveToNext()) {
                names.put(c.getString(0), c.getString(1));
            }
        }
        return names;
    }
}
