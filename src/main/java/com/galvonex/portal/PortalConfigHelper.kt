/*
 * Reads and writes portal and workbench settings across three key-value stores (person, eid and
 * TeamConfig) and a hybrid storage area that holds the forwarded-page portal. The forward-portal
 * path depends on a reload key stored earlier by saveReloadPortalKey. savePortal and
 * removeForwardPortal both look that key up and skip the storage call when it is missing.
 * getInitialPortalId combines the stored default portal id with the remembered last portal id, and
 * getLastPortal uses the result to rebuild a portal. The common-app list falls back to built-in
 * beans when nothing usable is stored, and the app-setting entry falls back to a built-in id.
 */
package com.galvonex.portal

import android.content.Context
import android.text.TextUtils
import app.prefs.StoreProvider
import app.prefs.TeamConfig
import common.ResourceUtils
import com.google.gson.JsonSyntaxException
import com.google.gson.reflect.TypeToken
import com.melvenix.android.dao.HybridStorageDataHelper
import com.dornemex.eas.eclite.model.Me
import com.ten.cyzj.R
import com.galvonex.domain.CommonAppBean
import com.galvonex.domain.HeadCaseBean
import com.galvonex.portal.js.PortalBean
import console.AppLogger
import appcontext.AppContextHolder
import picker.GsonHolder
import logging.Logger
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 类的功能描述 config 存取工具, (经典门户，配置门户，门户设置)
 */
object PortalConfigHelper {
    private val TAG = PortalConfigHelper::class.java.simpleName


    /**
     * Runs on the IO dispatcher. When no reload key is stored, or the key is empty, it writes
     * nothing and returns null. Otherwise it returns whatever the hybrid storage put returns,
     * after serialising the bean once for the log and once for storage.
     */
    private suspend fun savePortal(portalBean: PortalBean): Boolean? = withContext(Dispatchers.IO) {
        Logger.e(TAG, "savePortal: ${Thread.currentThread().name}")
        val reloadPortalKey =
            StoreProvider.personStore().getString("key_person_reload_portal_key")
        if (reloadPortalKey.isNullOrEmpty()) {
            null
        } else {
            AppLogger.logSwitch(
                R.string.portal_console_switch_portal_save_db,
                "key=${reloadPortalKey},value=${
                    GsonHolder.getNoNullInstance().toJson(portalBean)
                }"
            )
            // The bean is stored under the reload key inside a fixed area id. removeForwardPortal
            // deletes from the same area with the same key, so the two ids must stay in step.
            HybridStorageDataHelper(AppContextHolder.getContext())
                .put("101091520", reloadPortalKey, GsonHolder.getNoNullInstance().toJson(portalBean))
        }

    }

    /**
     * 保存转发页面应用配置
     */
    fun saveForwardPortalAsync(portalBean: PortalBean, callback: (PortalBean) -> Unit) {
        // Runs on the main dispatcher, so the callback runs on the main thread after the IO save
        // finishes. The callback always gets the passed bean, whether or not anything was saved.
        GlobalScope.launch(Dispatchers.Main) {
            savePortal(portalBean)
            callback.invoke(portalBean)
        }
    }


    fun saveHeadCase(bean: PortalBean?, headCaseBean: HeadCaseBean) {
        // Personal portals never change the team head case.
        if (bean?.isPersonalPortal == true) return
        val defaultPortalId = StoreProvider.personStore().getString("portal_default_portal_id")

        // The head case is written when there is no bean or no default portal, when the default is
        // "history", or when the bean is the default portal. For example, a default of "A" with a
        // bean id of "B" leaves the head case unchanged.
        if (bean == null || defaultPortalId == null || defaultPortalId == "history" || defaultPortalId == bean.id) {
            TeamConfig.setWorkBenchHeadCase(GsonHolder.getNoNullInstance().toJson(headCaseBean))
        }
    }

    fun rememberLastPortal(bean: PortalBean?) {
        // Null beans and beans flagged to be ignored are not recorded, so the previously stored
        // last-portal id stays in place.
        if (null == bean || bean.isIgnoreRememberPortal) return
        StoreProvider.personStore().putString("portal_last_portal_id", bean.id)
    }

    fun removeForwardPortal(context: Context) {
        Logger.e(TAG, "removeForwardPortal : ")
        val key = StoreProvider.personStore().getString("key_person_reload_portal_key")
        // Unlike savePortal, only a null key skips the removal; an empty key still reaches remove.
        if (key != null) {
            Logger.e(TAG, "removeForwardPortal : $key")
            AppLogger.logSwitch(R.string.portal_console_switch_portal_remove_db, "key=${key}")
            HybridStorageDataHelper(context)
                .remove("101091520", key)
        }
    }


    fun saveReloadPortalKey(key: String?) {
        Logger.e(TAG, "checkAndSaveReloadPortalKey : ")
        // Null or blank keys are only logged, so any key stored earlier stays in effect.
        if (!key.isNullOrBlank()) {
            Logger.e(TAG, "checkAndSaveReloadPortalKey : $key")
            StoreProvider.personStore().putString("key_person_reload_portal_key", key)
        } else {
            Logger.e(TAG, "checkAndSaveReloadPortalKey : key is empty")
        }
    }


    /**
     * The id comes from the eid store and falls back to "10661". createCommonApp's "10661" case
     * builds the same fields but with that id fixed.
     */
    fun getAppSettingBean(): CommonAppBean {
        val bean = CommonAppBean()
        bean.appId = getSettingAppId()
        bean.appName = ResourceUtils.getString(R.string.app_list_setting)
        bean.appUrl = "https://www.workhub.example"
        bean.logo = R.drawable.common_app_setting
        bean.appType = 4
        bean.pid = ""
        bean.urlParam = getSettingUrlParam()
        return bean
    }

    fun getLastPortal(): PortalBean? {
        val id = getInitialPortalId()
        // Null when neither a default portal id nor a last portal id is stored.
        return if (id != null) {
            PortalBean.createNormalBean(id)
        } else null
    }

    fun getCommonAppList(): List<CommonAppBean> {
        // The stored string defaults to an empty JSON array. Malformed JSON is printed and leaves
        // list null.
        val jsonStr = TeamConfig.getStore().getString("work_bench_common_app_2", "[]")
        var list: List<CommonAppBean>? = null
        try {
            list = GsonHolder.getNoNullInstance().fromJson<List<CommonAppBean>>(
                jsonStr,
                object : TypeToken<List<CommonAppBean>>() {}.type
            )
        } catch (e: JsonSyntaxException) {
            e.printStackTrace()
        }
        // An empty or unparsable stored list is replaced by three built-in apps. The !! calls rely
        // on each of these ids having a case in createCommonApp.
        if (list == null || list.isEmpty()) {
            val list1 = ArrayList<CommonAppBean>()
            list1.add(createCommonApp("101091433")!!)
            list1.add(createCommonApp("900001")!!)
            list1.add(createCommonApp("101091429")!!)
            return list1
        }
        return list
    }

    private fun getSettingAppId(): String {
        // A missing or empty stored id falls back to "10661".
        val id = StoreProvider.eidStore().getString("app_setting_app_id")
        return if (!id.isNullOrEmpty()) {
            id
        } else "10661"
    }

    private fun getSettingUrlParam(): String? {
        return StoreProvider.eidStore().getString("app_setting_url_param")
    }

    fun isAppSettingShown(): Boolean {
        // A value in the eid store takes precedence. Without one, the TeamConfig value is used,
        // which itself defaults to true.
        return StoreProvider.eidStore().getBooleanOrDefault(
            "show_app_setting",
            TeamConfig.getStore().getBoolean("show_app_setting", true)
        )
    }

    fun isSingleLineAppEnabled(): Boolean {
        // The key is prefixed with the current user's id, so each user keeps a separate flag in
        // the shared TeamConfig store. The flag defaults to true.
        return TeamConfig.getStore().getBoolean(Me.get().id + "key_team_user_app_single_line", true)
    }

    fun setSingleLineEnabled(singleLineEnabled: Boolean) {
        TeamConfig.getStore().putBoolean(Me.get().id + "key_team_user_app_single_line", singleLineEnabled)
    }

    fun saveCommonAppList(appList: List<CommonAppBean>) {
        // Replaces the whole stored list. If an empty list is saved, getCommonAppList returns the
        // built-in defaults instead.
        TeamConfig.getStore().putString("work_bench_common_app_2", GsonHolder.getNoNullInstance().toJson(appList))
    }

    /**
     * 配置门户获取门户id
     */
    private fun getInitialPortalId(): String? {
        val personalStore = StoreProvider.personStore()
        val defaultPortalId = personalStore.getString("portal_default_portal_id")
        // A default of "history" means the remembered last portal is used.
        if (defaultPortalId != null && defaultPortalId == "history") {
            return personalStore.getString("portal_last_portal_id")
        }
        // Otherwise the default id is used, falling back to the last portal id when no default is
        // stored.
        return defaultPortalId ?: personalStore.getString("portal_last_portal_id");
    }

    fun updateAppSetting(show: Boolean, appId: String?, urlParams: String?): Boolean {
        // Each of the three stored values is compared with its new value; TextUtils.equals treats
        // two nulls as equal. Only when all three match does the method log, return false and
        // leave storage untouched.
        if (StoreProvider.eidStore().getBoolean("show_app_setting") == show &&
            TextUtils.equals(
                StoreProvider.eidStore().getString("app_setting_app_id"),
                appId
            ) &&
            TextUtils.equals(
                StoreProvider.eidStore().getString("app_setting_url_param"),
                urlParams
            )
        ) {
            AppLogger.logConfig(
                R.string.portal_console_config_portal_setting_same,
                "appId=${appId}  params=${urlParams} show=${show}"
            )
            return false
        }
        AppLogger.logConfig(
            R.string.portal_console_config_portal_setting_different,
            "Old appId=${StoreProvider.eidStore().getString("app_setting_app_id")}" +
                    " params=${StoreProvider.eidStore().getString("app_setting_url_param")}" +
                    " show=${StoreProvider.eidStore().getBoolean("show_app_setting")}" +
                    "  New appId=${appId} params=${urlParams} show=${show}"
        )
        // All three values are rewritten even if only one differs. Returning true tells the caller
        // that something changed.
        StoreProvider.eidStore().putBoolean("show_app_setting", show)
        StoreProvider.eidStore().putString("app_setting_app_id", appId)
        StoreProvider.eidStore().putString("app_setting_url_param", urlParams)
        return true
    }


    fun isContentSameHeight(): Boolean {
        // Only a stored value of exactly 1 counts as enabled.
        return StoreProvider.eidStore()
            .getInt("workbenchContentSameHeight") == 1
    }

    private fun createCommonApp(appId: String): CommonAppBean? {
        // Each case builds a fresh bean with an empty pid; the settings case also reads the
        // current url param from the eid store.
        when (appId) {
            "101091429" -> {
                val bean = CommonAppBean()
                bean.appId = "101091429"
                bean.appName = "工作汇报"
                bean.appUrl = "https://www.workhub.example/workreport-web/home/index.html"
                bean.logoUrl =
                    "https://www.workhub.example/mcloud/download.action?filename=101091429.png&type=1&t=1524560759000_4027"
                bean.appType = 4
                bean.pid = ""
                return bean
            }

            "101091433" -> {
                val bean = CommonAppBean()
                bean.appId = "101091433"
                bean.appName = "语音会议"
                bean.appUrl = "http://do.teamchat.example/clout/views/voiceconference/conference-guide.jsp"
                bean.logoUrl =
                    "https://www.workhub.example/mcloud/download.action?filename=101091433.png&type=1&t=1524560926000_4760"
                bean.appType = 4
                bean.pid = ""
                return bean
            }

            "101091498" -> {
                val bean = CommonAppBean()
                bean.appId = "101091498"
                bean.appName = "企业云盘"
                bean.appUrl = "https://pan.erpcloud.example/yun/recent/index"
                bean.logoUrl =
                    "https://www.workhub.example/mcloud/download.action?filename=101091498.png&type=1&t=1524560819000_1990"
                bean.appType = 4
                bean.pid = ""
                return bean
            }

            "900001" -> {
                val bean = CommonAppBean()
                bean.appId = "900001"
                bean.appName = "签到"
                bean.appUrl =
                    "cloudhub://localFunction?name=signin&type=home&detailURL=https%3A%2F%2Fdo.workhub.example%2Fattendance-mobile%2Fstatic%2Fguidance%2Findex.html"
                bean.logoUrl =
                    "https://www.workhub.example/mcloud/download.action?filename=900001.png&type=1&t=1524560836000_4638"
                bean.appType = 1
                bean.pid = ""
                return bean
            }
            "10661" -> {
                val settingBean = CommonAppBean()
                settingBean.appId = "10661"
                settingBean.appName = ResourceUtils.getString(R.string.app_list_setting)
                settingBean.appUrl = "https://www.workhub.example"
                settingBean.logo = R.drawable.common_app_setting
                settingBean.appType = 4
                settingBean.pid = ""
                settingBean.urlParam = getSettingUrlParam()
                return settingBean
            }
        }
        // Ids without a case give null, which getCommonAppList's !! calls do not allow for the ids
        // they pass.
        return null
    }

    fun setDefaultPortalId(id: String?) {
        // Storing "history" makes getInitialPortalId follow the last opened portal instead of a
        // fixed one.
        StoreProvider.personStore().putString("portal_default_portal_id", id)
    }

}
