/*
 * Implements the Room database with a single real table, offline_photo_records, at schema version
 * 5. createOpenHelper supplies the delegate that creates, drops and opens that table. The
 * invalidation tracker watches only that table. The photo DAO is created lazily, and only once per
 * database. The other DAO getters return empty anonymous implementations.
 */
package com.galvonex.room.base;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import app.offline.OfflinePhotoDao;
import app.offline.OfflinePhotoDaoImpl;
import appcenter.AppDao;
import attendance.OfflineRecordDao;
import search.SearchHistoryDao;

/**
 * The database that Room.databaseBuilder opens for YzjRoomDatabase (Room finds it by the "_Impl"
 * name), at version 5. Only the offline photo records have a DAO with queries
 * (OfflinePhotoDaoImpl), so only their table is made; the other DAOs query nothing.
 */
public final class YzjRoomDatabase_Impl extends YzjRoomDatabase {
    private static final String TABLE = "offline_photo_records";

    private volatile OfflinePhotoDao offlinePhotoDao;

    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration config) {
        // The version passed here must match the one in the identity string below, because Room
        // compares both when it opens an existing file.
        RoomOpenHelper.Delegate delegate = new RoomOpenHelper.Delegate(5) {
            @Override
            public void createAllTables(SupportSQLiteDatabase db) {
                // clockId is the primary key and cannot be null. Integer columns are NOT NULL, so
                // rows need real values for groupVersion, clockInTime, rawOffset and uploadStatus.
                db.execSQL("CREATE TABLE IF NOT EXISTS `offline_photo_records` (`clockId` TEXT NOT NULL, `groupId` TEXT,"
                        + " `groupVersion` INTEGER NOT NULL, `actionType` TEXT, `clockInTime` INTEGER NOT NULL, `photoIds` TEXT,"
                        + " `localPathList` TEXT, `signSource` TEXT, `remark` TEXT, `rawOffset` INTEGER NOT NULL, `token` TEXT,"
                        + " `uploadStatus` INTEGER NOT NULL, `uploadMsg` TEXT, PRIMARY KEY(`clockId`))");
            }

            @Override
            public void dropAllTables(SupportSQLiteDatabase db) {
                // Room calls this when it falls back to destructive migration, after which
                // createAllTables rebuilds the table.
                db.execSQL("DROP TABLE IF EXISTS `offline_photo_records`");
            }

            @Override
            public void onCreate(SupportSQLiteDatabase db) {
            }

            @Override
            public void onOpen(SupportSQLiteDatabase db) {
                // Without this, observers of the table would never be told about changes.
                internalInitInvalidationTracker(db);
            }
        };
        // "offline_photo_records:5" is stored as the schema identity. If a changed table
        // definition keeps the old string, Room's open-time check cannot detect the change.
        return config.sqliteOpenHelperFactory.create(SupportSQLiteOpenHelper.Configuration.builder(config.context)
                .name(config.name)
                .callback(new RoomOpenHelper(config, delegate, "offline_photo_records:5"))
                .build());
    }

    @Override
    protected InvalidationTracker createInvalidationTracker() {
        // Only changes to this table are tracked.
        return new InvalidationTracker(this, TABLE);
    }

    @Override
    public void clearAllTables() {
        // Removes every row but keeps the table and its schema.
        getOpenHelper().getWritableDatabase().execSQL("DELETE FROM `offline_photo_records`");
    }

    @Override
    public OfflinePhotoDao getOfflinePhotoDao() {
        // This is double-checked locking on a volatile field, so concurrent callers all get the
        // same OfflinePhotoDaoImpl.
        if (offlinePhotoDao == null) {
            synchronized (this) {
                if (offlinePhotoDao == null) {
                    offlinePhotoDao = new OfflinePhotoDaoImpl(this);
                }
            }
        }
        return offlinePhotoDao;
    }

    @Override
    public AppDao getAppDao() {
        // Each call returns a new empty implementation, so instances are not shared between calls.
        return new AppDao() { };
    }

    @Override
    public SearchHistoryDao getSearchHistoryDao() {
        return new SearchHistoryDao() { };
    }

    @Override
    public OfflineRecordDao getOfflineRecordDao() {
        return new OfflineRecordDao() { };
    }
}
