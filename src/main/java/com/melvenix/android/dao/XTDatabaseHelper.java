/*
 * Opens the SQLite database "xt.db" at version 1 through WCDB's SQLiteOpenHelper and builds every
 * table in onCreate when the file is first created, partly with raw SQL and partly through each
 * owning class's create method. getInstance keeps one helper and replaces it whenever the context
 * it was made with is no longer the application's current one.
 */
package com.melvenix.android.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.dornemex.eas.eclite.cache.ChatTopCacheItem;
import com.dornemex.eas.eclite.cache.GroupNicknameStore;
import com.dornemex.eas.eclite.cache.MsgCacheItem;
import com.dornemex.eas.eclite.ui.EContactApplication;
import com.galvonex.checkin.data.database.CheckinPointItem;
import com.galvonex.checkin.data.database.CheckinSignConfigOfflineHelper;
import com.galvonex.checkin.data.database.CheckinSignItem;
import com.tencent.wcdb.database.SQLiteOpenHelper;

/**
 * The app's database "xt.db", one per application object, opened on its context.
 */
public class XTDatabaseHelper extends SQLiteOpenHelper {

    private static XTDatabaseHelper instance;

    /**
     * The context the helper was made with, which getInstance compares to tell that the
     * application context has changed.
     */
    private final Context context;

    private XTDatabaseHelper(Context context) {
        super(context, "xt.db", 1);
        this.context = context;
    }

    public static synchronized XTDatabaseHelper getInstance() {
        Context context = EContactApplication.getContext();
        // An identity check: a missing helper or a different context object makes a fresh helper,
        // and synchronized keeps two callers from each making one.
        if (instance == null || instance.context != context) {
            instance = new XTDatabaseHelper(context);
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // unreadCount defaults to 0, so a row inserted with only groupId and json adds nothing to
        // a SUM over the column.
        db.execSQL("CREATE TABLE GroupCacheItem (groupId TEXT PRIMARY KEY, unreadCount INTEGER DEFAULT 0, json TEXT)");
        HybridStorageDataHelper.HybridStorageColumns.table.create(db);
        MyCompanyDataHelper.MyCompanyColumns.table.create(db);
        MsgCacheItem.create(db);
        db.execSQL("CREATE TABLE Draft (groupId TEXT PRIMARY KEY, text TEXT, marks TEXT)");
        // the slices of a group's loaded messages, which the SQL console's clearing empties with the messages
        db.execSQL("CREATE TABLE MsgSlice (groupId TEXT)");
        ChatTopCacheItem.create(db);
        GroupNicknameStore.create(db);
        ReadMarkDao.create(db);
        PersonDao.create(db);
        GroupRobotDao.create(db);
        db.execSQL("CREATE TABLE FileDownload (fileKey TEXT, fileName TEXT, displayName TEXT, fileExt TEXT,"
                + " fileSize INTEGER, source TEXT, downloadTime INTEGER, sourceName TEXT)");
        db.execSQL(CheckinPointItem.DUMY.getCreateSQL());
        db.execSQL(CheckinSignItem.DUMY.getCreateSQL());
        CheckinSignConfigOfflineHelper.SignConfigOfflineDBInfo.TABLE.create(db);
        // the helper tags each row with its category
        db.execSQL("ALTER TABLE signconfigoffline ADD COLUMN category TEXT");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
