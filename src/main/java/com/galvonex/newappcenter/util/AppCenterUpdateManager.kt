/*
 * Keeps the cached app category list in step with the server and refreshes the user's app-manager
 * flag. Categories can be fetched in two ways. queryListAppFromUser blocks on a worker thread
 * through requestUserApps. updateApps is asynchronous and reports through AppsResponseCallback.
 * Both paths share the updating flag, so at most one category fetch runs at a time, and both write
 * results through AppCenterCache.cacheCategories. updateAppAuth runs separately and is gated only
 * by a stored timestamp.
 */
package com.galvonex.newappcenter.util

import androidx.annotation.WorkerThread
import common.StringUtils
import com.galvonex.networksdk.exception.NetworkException
import com.galvonex.networksdk.network.NetManager
import com.galvonex.networksdk.network.Response
import com.galvonex.newappcenter.data.AppSortedEntity
import com.galvonex.newappcenter.request.HasAppAuthRequest
import com.galvonex.newappcenter.request.UserSettingAppsRequest
import config.CloudConfig
import app.appcenter.AppCenterCache
import app.prefs.TeamConfig
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.jvm.JvmStatic
import logging.Logger

/**
 * 新应用中心【请求用户应用】类
 */
object AppCenterUpdateManager {

    /**
     * A fetch sets this with compareAndSet before it starts. It is cleared at the end of
     * requestUserApps, or in either method of AppsResponseCallback. While it is set, any other
     * fetch call returns at once without sending a request.
     */
    private val updating = AtomicBoolean(false)

    /**
     * Read from the cache on every access, so later changes to the cached count are seen here.
     */
    private val appCount
        get() = AppCenterCache.appCount

    @JvmStatic
    fun updateAppAuth(time: Long) {
        // Only a time newer than the stored one sends a request. The time is stored before the
        // request is sent, so a failed request is not retried for that same time, and onFail
        // leaves the manager flag unchanged.
        if (time > TeamConfig.getAppadminChangeUpdateTime()) {
            TeamConfig.setAppadminChangeUpdateTime(time)
            val request: HasAppAuthRequest =
                HasAppAuthRequest(object : Response.Callback<HasAppAuthRequest.AppAuthInfo>() {
                    override fun onSuccess(appAuthInfo: HasAppAuthRequest.AppAuthInfo) {
                        TeamConfig.setAppManager(appAuthInfo.isAppAuth)
                    }

                    override fun onFail(exception: NetworkException) {

                    }
                })
            NetManager.getInstance().sendRequest(request)
        }
    }

    @WorkerThread
    private fun requestUserApps(updateTime: String) {
        if (!updating.compareAndSet(false, true)) {
            return
        }

        // performRequest waits for the response, which is why this method is marked @WorkerThread
        // and passes no callback.
        val request = UserSettingAppsRequest(null)
        val response = NetManager.getInstance().performRequest(request)
        if (response.isSuccess()) {
            Logger.info("appCenterModule", "userAllApps onSuccess")
            AppCenterCache.cacheCategories(response.result as List<AppSortedEntity>)
            // The subscription time is saved only on success, so after a failure a later call with
            // the same appSubTime still sees a positive diff and fetches again.
            CloudConfig.getInstance().setAppSubTime(updateTime)
        } else {
            Logger.info("appCenterModule", "userAllApps onFail=" + response.error.errorMessage)
        }
        updating.set(false)
    }

    fun queryListAppFromUser(appSubTime: String) {
        val oldTime = CloudConfig.getInstance().getAppSubTime()
        Logger.info("appCenterModule", "queryListAppFromUserTask: appSubTime=$appSubTime; oldTime=$oldTime")
        if (StringUtils.isEmpty(oldTime)) {
            requestUserApps(appSubTime)
        } else {
            // Plain String.compareTo; for example, "1005" against a stored "1004" gives a positive
            // diff and triggers a fetch.
            val diff = appSubTime.compareTo(oldTime)
            Logger.info("appCenterModule", "queryListAppFromUserTask: diff=" + diff + "; appCount=" + appCount)
            // An empty cache (appCount 0) forces a fetch even when appSubTime is not newer.
            if (diff > 0 || appCount == 0) {
                requestUserApps(appSubTime)
            }
        }
    }

    /**
     * If a fetch is already running, this returns without calling updateListener.
     */
    fun updateApps(updateListener: (success: Boolean) -> Unit = {}) {
        if (!updating.compareAndSet(false, true)) {
            return
        }

        val request = UserSettingAppsRequest(AppsResponseCallback(updateListener))

        NetManager.getInstance().sendRequest(request)
    }

    /**
     * updating is cleared before the listener runs, so the listener can start another updateApps
     * right away.
     */
    class AppsResponseCallback(private val updateListener: (success: Boolean) -> Unit) : Response.Callback<List<AppSortedEntity>>() {
        override fun onFail(exception: NetworkException) {
            updating.set(false)
            updateListener(false)
            Logger.info("appCenterModule", "userAllApps request onFail=" + exception.errorMessage)
        }

        override fun onSuccess(categoryList: List<AppSortedEntity>) {
            updating.set(false)

            AppCenterCache.cacheCategories(categoryList)

            updateListener(true)
            Logger.info("appCenterModule", "userAllApps request onSuccess")
        }
    }
}
