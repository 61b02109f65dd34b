/*
 * Keeps a database copy of the app-center app list. Category responses are flattened into app rows
 * and inserted on the IO scheduler, and single apps are refreshed there too. Reads go straight to
 * the DAO as a LiveData stream, a synchronous count or a single lookup. The fire-and-forget writes
 * return nothing to wait on, so callers see their effect through observeApps.
 */
package app.appcenter

import android.annotation.SuppressLint
import androidx.lifecycle.LiveData
import app.database.AppDatabase
import logging.Logger
import com.galvonex.newappcenter.data.AppSortedEntity
import com.galvonex.room.appcenter.AppEntity
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers
import kotlin.jvm.JvmStatic

/**
 * 应用中心缓存
 */
object AppCenterCache {

    private const val TAG = "appCenterModule"

    @JvmStatic
    fun queryApp(appId: String): AppEntity? {
        return AppDatabase.appDao().query(appId)
    }

    @SuppressLint("CheckResult")
    fun cacheCategories(appCategoryList: List<AppSortedEntity>) {
        Observable.just(appCategoryList).subscribeOn(Schedulers.io())
            .subscribe { list: List<*>? -> cacheAppsFromCategories(appCategoryList, list) }
    }


    private fun cacheAppsFromCategories(appCategoryList: List<AppSortedEntity>, list: List<*>?) {
        val appList: MutableList<AppEntity> = ArrayList()
        for (appCategoryEntity in appCategoryList) {
            for (appDataEntity in appCategoryEntity.apps) {
                // An app is kept when supportType is -1 or has bit 4 set: 6 passes (6 and 4 = 4),
                // 2 is dropped (2 and 4 = 0), and -1 always passes. Each kept app is marked to
                // show in the app center before the batch insert.
                if (!(appDataEntity.supportType != -1 && appDataEntity.supportType and 4 != 4)) {
                    appDataEntity.setAppCenterShow(true)
                    appList.add(appDataEntity)
                }
            }
        }
        Logger.info(TAG, "apps cache. list size=" + appList.size)
        AppDatabase.appDao().insertApps(appList)
    }


    @SuppressLint("CheckResult")
    fun clearCache() {
        // Deletes all cached apps on the IO scheduler; the subscription result is discarded.
        Completable.fromAction { clearAll() }.subscribeOn(Schedulers.io()).subscribe()
    }

    private fun clearAll() {
        AppDatabase.appDao().deleteAll()
    }

    fun observeApps(): LiveData<List<AppEntity>> {
        return AppDatabase.appDao().observeAll()
    }

    /**
     * Computed on every read by a synchronous DAO call on the caller's thread.
     */
    val appCount: Int
        get() = AppDatabase.appDao().count()

    @SuppressLint("CheckResult")
    fun refreshApp(appEntity: AppEntity) {
        Completable.fromAction { refreshCachedApp(appEntity) }.subscribeOn(
            Schedulers.io()
        ).subscribe()
    }

    /**
     * Copies category, ordering, hidden and show fields from the stored row onto the incoming
     * entity so the update does not lose them. If no row exists, the entity is written as given.
     */
    private fun refreshCachedApp(appEntity: AppEntity) {
        val app = AppDatabase.appDao().query(appEntity.appId)
        if (app != null) {
            appEntity.categoryName = app.categoryName
            appEntity.categoryId = app.categoryId
            appEntity.gseq = app.gseq
            appEntity.seq = app.seq
            appEntity.cseq = app.cseq
            appEntity.hidden = app.hidden
            appEntity.setAppCenterShow(app.isAppCenterShow)
        }
        Logger.info(TAG, "appid=${appEntity.appId} , cache refresh")
        AppDatabase.appDao().updateApp(appEntity)
    }
}
