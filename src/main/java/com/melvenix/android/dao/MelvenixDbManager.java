package com.melvenix.android.dao;

import com.tencent.wcdb.database.SQLiteDatabase;

import ib.XtDbManager;

/**
 * The database of the groups' messages, which the app keeps in its one database (XtDbManager) for
 * every group.
 */
public class MelvenixDbManager {
    private static final MelvenixDbManager INSTANCE = new MelvenixDbManager();

    public static MelvenixDbManager getInstance() {
        return INSTANCE;
    }

    public SQLiteDatabase getWritableDatabase() {
        return XtDbManager.getDatabase();
    }

    /** The database that holds the group's messages; create is moot, since it always exists. */
    public static SQLiteDatabase getDatabase(String groupId, boolean create) {
        return XtDbManager.getDatabase();
    }
}
