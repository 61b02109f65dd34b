/*
 * Fetches a server switch for file downloads and stores it in the eid store, which
 * isFileSafeConfigOpen later reads. Unless forced, the fetch happens at most once every four
 * hours. fetchFileSafeConfig sends GetFileSafeConfigRequest, and onFileSafeConfigFetched records
 * the fetch time on every reply. It updates the stored switch only when the reply succeeds; a
 * failure is only logged. When safe mode is enabled, isFileSafeConfigOpen also requires the
 * fileDetailDownloadEnable feature flag, which defaults to true.
 */
package com.galvonex.docrest.safeconfig

import android.annotation.SuppressLint
import android.text.TextUtils
import com.galvonex.config.FeatureConfigsManager
import com.galvonex.networksdk.network.NetManager
import com.galvonex.networksdk.network.Response
import logging.Logger
import app.prefs.StoreProvider
import safemode.SafeModeChecker

/**
 * 文件类的安全配置工具
 */
object FileSafeUtils {

    private const val TAG = "FileSafeUtils"

    private const val KEY_FILE_SAFE_CONFIG_FETCH_TIME = "biz_safe_config_fetch_time"

    private const val KEY_FILE_SAFE_CONFIG_FILE_CONFIG_OPEN = "biz_safe_config_file_config_open"

    @JvmStatic
    @SuppressLint("CheckResult")
    fun fetchFileSafeConfig(forceRefresh: Boolean) {
        if (forceRefresh || shouldNetRequest()) {
            val request = GetFileSafeConfigRequest(null)

            NetManager.getInstance().rxRequest(request).subscribe { t: Response<FileSafeInfo> -> onFileSafeConfigFetched(t) }
        }
    }

    private fun onFileSafeConfigFetched(t: Response<FileSafeInfo>) {
        // The time is stamped before the success check, so a failed fetch also waits four hours
        // before the next unforced request.
        StoreProvider.eidStore().putLong(KEY_FILE_SAFE_CONFIG_FETCH_TIME, System.currentTimeMillis())
        if (t.isSuccess) {
            if (t.result != null && TextUtils.equals(t.result.key, "isDownload") && !TextUtils.isEmpty(t.result.value)) {
                // The value must parse as a decimal integer. For example, "0" stores 0, which
                // isFileSafeConfigOpen then reads as closed.
                StoreProvider.eidStore().putInt(KEY_FILE_SAFE_CONFIG_FILE_CONFIG_OPEN, Integer.valueOf(t.result.value!!))
            } else {
                // Any other successful reply, such as a missing result or a different key, stores
                // 1 and leaves the switch open.
                StoreProvider.eidStore().putInt(KEY_FILE_SAFE_CONFIG_FILE_CONFIG_OPEN, 1)
            }
        } else {
            val errMsg = if (t.error != null) t.error.errorMessage else ""
            Logger.e(TAG, "get file safe config failed, errMsg=$errMsg")
        }
    }


    /**
     * 是安全状态，且总后台配置开启，且当前商业租户配置开启
     */
    @JvmStatic
    fun isFileSafeConfigOpen(): Boolean {
        //不在安全状态中
        return if (!SafeModeChecker.isEnabled()) {
            //安全配置开启
            (StoreProvider.eidStore().getInt(KEY_FILE_SAFE_CONFIG_FILE_CONFIG_OPEN) != 0)
        } else {
            //安全配置开启，且当前商业配置开启
            FeatureConfigsManager.getInstance().getBoolean("fileDetailDownloadEnable", true) &&
                    //商业配置开启
                    (StoreProvider.eidStore().getInt(KEY_FILE_SAFE_CONFIG_FILE_CONFIG_OPEN) != 0)
        }
    }

    private fun shouldNetRequest(): Boolean {
        var lastRequestTime = StoreProvider.eidStore().getLong(KEY_FILE_SAFE_CONFIG_FETCH_TIME)
        // The threshold is 4*60*60*1000 = 14,400,000 ms, which fits in an Int. The elapsed
        // milliseconds since the last stamp must reach it.
        return System.currentTimeMillis() - lastRequestTime >= 4 * 60 * 60 * 1000 //4小时
    }
}
