package com.melvenix.android.dao;

import android.database.sqlite.SQLiteDatabase;

import com.dornemex.eas.eclite.ui.EContactApplication;
import com.tencent.wcdb.database.SQLiteOpenHelper;

/**
 * The app's database "xt.db", one per process, opened on the application context.
 */
public class XTDatabaseHelper extends SQLiteOpenHelper {

    private static XTDatabaseHelper instance;

    private XTDatabaseHelper() {
        super(EContactApplication.getContext(), "xt.db", 1);
    }

    public static synchronized XTDatabaseHelper getInstance() {
        if (instance == null) {
            instance = new XTDatabaseHelper();
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE GroupCacheItem (groupId TEXT PRIMARY KEY, unreadCount INTEGER DEFAULT 0)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
