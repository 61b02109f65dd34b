/*
 * Declares the Room database over four entity tables at schema version 5 and exposes one DAO per
 * data area; Room generates the concrete class behind these abstract members.
 */
package com.galvonex.room.base

import androidx.room.Database
import androidx.room.RoomDatabase

import com.galvonex.room.appcenter.AppEntity
import com.galvonex.room.cloudATT.SAOfflinePhotoEntity
import com.galvonex.room.cloudATT.SARecentInfo
import com.galvonex.room.search.SearchHistory
import appcenter.AppDao
import search.SearchHistoryDao
import app.offline.OfflinePhotoDao
import attendance.OfflineRecordDao

/**
 * Raise version whenever a listed entity changes its columns; with exportSchema on, Room writes
 * each version's schema JSON, which needs a schema directory configured for the build.
 */
@Database(entities = [SearchHistory::class, AppEntity::class, SARecentInfo::class, SAOfflinePhotoEntity::class], exportSchema = true, version = 5)
abstract class YzjRoomDatabase : RoomDatabase() {

    abstract val appDao: AppDao
    abstract val searchHistoryDao: SearchHistoryDao
    abstract val offlinePhotoDao: OfflinePhotoDao
    abstract val offlineRecordDao: OfflineRecordDao
}
