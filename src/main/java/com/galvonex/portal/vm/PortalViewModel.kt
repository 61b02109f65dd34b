/*
 * Drives a portal home screen: a paged grid of common apps and a header card ("head case") styled
 * by time of day. start() first shows cached apps and the cached header, then fetches both from
 * the server, and every result reaches the UI through the ThreadMutableLiveData fields. An
 * event-bus subscriber and a foreground listener, registered in init and removed in onCleared,
 * feed outside changes in. The readyToAskHeadCase and hidden flags are shared by the foreground
 * listener, onResume and onHiddenChanged to decide when the header is fetched again. refreshPages
 * rebuilds the pages from the shared apps list whenever the apps, the line mode or the app-setting
 * entry change.
 */
package com.galvonex.portal.vm

import android.app.Activity
import android.app.Application
import android.text.TextUtils
import androidx.annotation.DrawableRes
import androidx.fragment.app.Fragment
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.ViewModelProviders
import common.EventBus
import com.google.gson.JsonSyntaxException
import com.melvenix.android.data.prefs.UserPrefs
import com.melvenix.android.util.UrlUtils
import com.dornemex.eas.eclite.model.Me
import com.dornemex.xuntong.lightapp.runtime.sa.operation.data.CloudWorkUpdateEvent
import com.dornemex.xuntong.lightapp.runtime.sa.operation.data.WorkBenchTwoLineEvent
import com.squareup.otto.Subscribe
import com.ten.cyzj.R
import com.galvonex.domain.CommonAppBean
import com.galvonex.domain.HeadCaseBean
import com.galvonex.livedata.ThreadMutableLiveData
import com.galvonex.meeting.common.request.ObjectJsonRequest
import com.galvonex.meeting.common.request.ResponseCallback
import com.galvonex.networksdk.exception.NetworkException
import com.galvonex.networksdk.network.NetManager
import com.galvonex.networksdk.network.Response
import com.galvonex.portal.PortalConfigHelper
import com.galvonex.portal.js.PortalBean
import com.galvonex.portal.request.HeadCaseRequest
import com.galvonex.portal.request.HomeAppListModel
import com.galvonex.utils.ForegroundMonitor
import com.galvonex.utils.LayoutUtils
import app.prefs.TeamConfig
import console.AppLogger
import oa.IHomeMain
import picker.GsonHolder
import portal.ConfigPortalOperation
import logging.Logger
import k00.CalendarRanges
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.Locale
import kotlin.math.ceil
import kotlin.math.min

class PortalViewModel(application: Application) : AndroidViewModel(application) {

    companion object {

        private const val TAG = "PortalViewModel"

        /**
         * Read afresh on each access, so a layout change takes effect at the next refreshPages,
         * which multiplies it by the row count.
         */
        val pageSize: Int get() = LayoutUtils.pageColumns()

        fun obtain(fragment: Fragment): PortalViewModel {
            // Scoped to the fragment, so the same fragment gets the same instance back across
            // configuration changes.
            return ViewModelProviders.of(fragment).get(PortalViewModel::class.java)
        }
    }

    /**
     * pageApps holds at most six pages, each a subList view over the list built in refreshPages.
     */
    data class AppListViewData(
        val singleLine: Boolean,
        val pageApps: ArrayList<MutableList<CommonAppBean>>
    )

    /**
     * timeShape and timeBg stay 0 when the header carries its own background image; see
     * updateHeadCase.
     */
    data class HeadCaseViewData(
        val headCaseBean: HeadCaseBean,
        @field:DrawableRes
        val timeShape: Int = 0,
        @field:DrawableRes
        val timeBg: Int = 0
    )

    /**
     * Set when a header fetch fails or the app goes to the background while this screen is shown,
     * cleared at the start of each fetch, and read by onResume and onHiddenChanged to decide
     * whether to fetch again.
     */
    private var readyToAskHeadCase = false
    private var hidden = false
    /**
     * Portal of the latest header request; the fetch callback compares against it to drop stale
     * responses.
     */
    private var portalBean: PortalBean? = null
    private val eventSubscriber = EventSubscriber()
    private var singleLine = PortalConfigHelper.isSingleLineAppEnabled()
    private val apps = mutableListOf<CommonAppBean>()

    val appListLiveData = ThreadMutableLiveData<AppListViewData>()

    val cloudWorkUpdateLiveData = ThreadMutableLiveData<CloudWorkUpdateEvent>()
    val headCaseLiveData = ThreadMutableLiveData<HeadCaseViewData>()
    val resumeLiveData = ThreadMutableLiveData<Boolean>()

    private val application: Application
    /**
     * Fixed at true, so onBackground sets the flag only when the backgrounded activity is
     * IHomeMain and this screen is not hidden.
     */
    private val foreground = true
    private val appStateListener = object : ForegroundMonitor.ForegroundListener {
        override fun onForeground(activity: Activity?) {
            Logger.e(TAG, "onApplicationForeBackground")
            resumeLiveData.value = true
        }

        override fun onBackground(activity: Activity?) {
            Logger.e(TAG, "onApplicationBackground isHidden=$hidden")
            if (foreground) {
                if (activity is IHomeMain && !hidden) {
                    Logger.e(TAG, "onApplicationBackground activity is IHomeMain")
                    // Marks the header for a refetch at the next onResume or show.
                    readyToAskHeadCase = true
                }
            } else {
                readyToAskHeadCase = true
            }
        }

    }

    val isSingleLine: Boolean get() = singleLine

    @get:DrawableRes
    val nightTimeBg: Int
        get() {
            val currentHour = Calendar.getInstance()[Calendar.HOUR_OF_DAY]
            // Hours 4 to 19 share the daytime background and hours 20 to 3 get the night one; for
            // example, hour 21 gives bg_time_20_4.
            return if (currentHour in 4..11 || currentHour in 12..19) {
                R.drawable.bg_time_12_20
            } else {
                R.drawable.bg_time_20_4
            }
        }

    @get:DrawableRes
    val timeShapeRes: Int
        get() {
            val currentHour = Calendar.getInstance()[Calendar.HOUR_OF_DAY]
            // Three bands: 4 to 11, 12 to 19, and the rest (20 to 23 and 0 to 3); for example,
            // hour 2 gives bg_time_shape_20_4.
            return if (currentHour in 4..11) {
                R.drawable.bg_time_shape_4_12
            } else if (currentHour in 12..19) {
                R.drawable.bg_time_shape_12_20
            } else {
                R.drawable.bg_time_shape_20_4
            }
        }

    init {
        this.application = application
        // Both singletons keep a reference to this view model until onCleared unregisters it.
        EventBus.getInstance().register(eventSubscriber)
        ForegroundMonitor.getInstance().addListener(appStateListener)
    }

    private fun reloadLocalApps() {
        // Replaces the in-memory list with the cached one and repaginates it.
        apps.clear()
        apps.addAll(PortalConfigHelper.getCommonAppList())
        refreshPages()
    }

    private fun loadLocalHeadCase() {
        try {
            // Shows the cached header right away; a null result is skipped and malformed JSON is
            // caught, leaving the header empty until the remote fetch answers.
            val headCaseBean = GsonHolder.getNoNullInstance().fromJson(TeamConfig.getWorkBenchHeadCase(), HeadCaseBean::class.java)
            if (headCaseBean != null) {
                updateHeadCase(headCaseBean)
            }
        } catch (e: JsonSyntaxException) {
            e.printStackTrace()
        }
    }

    private fun loadRemoteHeadCase(portal: PortalBean?) {
        // Stored before sending so that the callback can tell whether a newer portal has been
        // requested since.
        portalBean = portal
        // Cleared so onResume and onHiddenChanged don't fire another fetch while this one is
        // pending; a failure sets it again.
        readyToAskHeadCase = false
        AppLogger.logResText(R.string.portal_get_soul_portal_id,portal?.id ?: "")
        val request = HeadCaseRequest(object : Response.Callback<HeadCaseBean>() {
            override fun onSuccess(response: HeadCaseBean?) {
                if (response != null) {
                    AppLogger.logResText(R.string.portal_get_soul_portal_success,response.toString() )
                    // Cached for its own portal even when stale, but shown only if that portal is
                    // still current; after changePortal(A) then changePortal(B), A's late response
                    // is saved but not displayed.
                    PortalConfigHelper.saveHeadCase(portal, response)
                    if (portal?.id != portalBean?.id) {
                        return
                    }
                    updateHeadCase(response)
                } else {
                    AppLogger.logResText(R.string.portal_get_soul_portal_fail,"response=null" )
                    readyToAskHeadCase = true
                }
            }

            override fun onFail(exception: NetworkException) {
                readyToAskHeadCase = true
                AppLogger.logResText(R.string.portal_get_soul_portal_fail,exception.errorMessage ?: "")
            }
        })
        //个人号的特殊处理
        if (UserPrefs.isPersonalSpace()) {
            // A personal space sends its subType, or "SPACE" when that subType is empty.
            request.networkSubType =
                if (TextUtils.isEmpty(Me.get().subType)) "SPACE" else Me.get().subType
        }
        request.setErpId(Me.get().erpId)
        request.setErpRoleId(Me.get().erpRoleId)
        //门户id 表示用什么模板获取顶部壳
        request.setPortalId(portalBean?.id)
        NetManager.getInstance().sendRequest(request)
    }

    private fun updateHeadCase(headCaseBean: HeadCaseBean) {
        // Without a background image of its own, the header gets the shape and background for the
        // current hour band; otherwise both stay 0.
        if (headCaseBean.targetBgImg.isNullOrEmpty()) {
            headCaseLiveData.setValue(
                HeadCaseViewData(headCaseBean, timeShapeRes, nightTimeBg)
            )
        } else {
            headCaseLiveData.setValue(HeadCaseViewData(headCaseBean))
        }
    }

    fun loadHomeApps() {
        ObjectJsonRequest.newRequest(UrlUtils.buildUrl("/appservice/threeTerminal/comApp/user/clientHomeAppList"),
            object : ResponseCallback<HomeAppListModel>() {
                override fun onSuccess(response: HomeAppListModel?) {
                    // A null or empty answer is ignored, so the cached apps stay on screen.
                    if (response == null || response.apps.isNullOrEmpty()) return

                    // Persisting the line mode and list lets the next reloadLocalApps show them.
                    PortalConfigHelper.setSingleLineEnabled(response.singleLine)
                    singleLine = response.singleLine

                    apps.clear()
                    apps.addAll(response.apps)
                    PortalConfigHelper.saveCommonAppList(apps)
                    refreshPages()
                }

            }, HomeAppListModel::class.java, null
        )
            .send()
    }

    /**
     * When the screen is shown, it first re-styles the header if the hour band changed, then
     * refetches if flagged, if there is no content, if a cross-day header is outside its date
     * window, or by the daily time-window check; a parse error also refetches.
     */
    fun onHiddenChanged(hidden: Boolean) {
        Logger.e(TAG, "onHiddenChanged hidden=$hidden readyToAskHeadCase=$readyToAskHeadCase")
        this.hidden = hidden
        if (!hidden) {
            val bean = headCaseLiveData.value
            //顶部壳的背景，夜间晨间变化，更新
            if (bean != null
                && bean.headCaseBean.targetBgImg.isNullOrEmpty()
                && bean.timeShape != timeShapeRes
            ) {
                // Re-emits when the hour band moved since the last emission, for example shown at
                // 11:00 and again at 13:00.
                updateHeadCase(bean.headCaseBean)
            }
            if (readyToAskHeadCase) {
                Logger.e(TAG, "onHiddenChanged loadRemoteHeadCase: readyToAskHeadCase")
                AppLogger.logRes(R.string.portal_get_soul_by_show_with_background)
                loadRemoteHeadCase(portalBean)
                return
            }
            val content = headCaseLiveData.value?.headCaseBean?.content
            if (content == null) {
                Logger.e(TAG, "onHiddenChanged loadRemoteHeadCase: content=null")
                AppLogger.logRes(R.string.portal_get_soul_by_show_with_content_empty)
                loadRemoteHeadCase(portalBean)
                return
            }
            try {
                // A cross-day header uses full dates: each date string is joined with its HHmm
                // time and parsed as yyyyMMddHHmm; it refetches when now is outside start to end
                // and returns either way.
                val headCaseCrossDay = headCaseLiveData.value?.headCaseBean?.isCrossDay == true
                if (headCaseCrossDay
                    && !content.startDate.isNullOrEmpty()
                    && !content.endDate.isNullOrEmpty()) {
                    val sdf = SimpleDateFormat("yyyyMMddHHmm", Locale.getDefault())
                    val startDate = sdf.parse(content.startDate + content.startTime)
                    val endDate = sdf.parse(content.endDate + content.endTime)
                    val currentTimeMillis = System.currentTimeMillis()
                    val isInDuration = startDate.time <= currentTimeMillis
                            && currentTimeMillis <= endDate.time
                    if (!isInDuration) {
                        Logger.e(TAG, "onHiddenChanged crossDay loadRemoteHeadCase: ${startDate.time} ${endDate.time}")
                        AppLogger.logRes(R.string.portal_get_soul_by_show_with_cross_day)
                        loadRemoteHeadCase(portalBean)
                    }
                    return
                }
                //自定义
                val sdf = SimpleDateFormat("HHmm", Locale.getDefault())
                val todayCalendar = Calendar.getInstance()
                val startCalendar = Calendar.getInstance()
                // Parsing HHmm yields only hour and minute; setting the date to today keeps those
                // fields, so the window is placed on the current day.
                startCalendar.time = sdf.parse(content.startTime)
                startCalendar.set(
                    todayCalendar[Calendar.YEAR],
                    todayCalendar[Calendar.MONTH],
                    todayCalendar[Calendar.DAY_OF_MONTH]
                )
                val endCalendar = Calendar.getInstance()
                endCalendar.time = sdf.parse(content.endTime)
                endCalendar.set(
                    todayCalendar[Calendar.YEAR],
                    todayCalendar[Calendar.MONTH],
                    todayCalendar[Calendar.DAY_OF_MONTH]
                )
                // Seconds set to 59 so the end minute counts as a whole minute.
                endCalendar[Calendar.SECOND] = 59
                val isInDuration = CalendarRanges.of(startCalendar, endCalendar).contains(todayCalendar)
                // A start later than the end means the window wraps past midnight, such as 2200 to
                // 0600.
                val isCrossDay = startCalendar > endCalendar
                Logger.e(TAG, "onHiddenChanged default inRange=$isInDuration isCrossDay=$isCrossDay")
                // For a plain window such as 0800 to 1800, it refetches when contains reports now
                // outside; for a wrapping window, when contains reports now inside.
                if (isInDuration == isCrossDay) {
                    Logger.e(TAG, "onHiddenChanged default loadRemoteHeadCase")
                    AppLogger.logRes(R.string.portal_get_soul_by_show_with_times)
                    loadRemoteHeadCase(portalBean)
                }
            } catch (e: ParseException) {
                e.printStackTrace()
                Logger.e(TAG, "onHiddenChanged ParseException loadRemoteHeadCase")
                AppLogger.logResText(R.string.portal_get_soul_by_show_with_content_exception, e.message ?: "")
                loadRemoteHeadCase(portalBean)
            }
        }
    }

    fun onResume() {
        Logger.e(TAG, "onResume: readyToAskHeadCase=$readyToAskHeadCase isHidden=$hidden")
        // Fetches only when flagged and this screen is not hidden.
        if (readyToAskHeadCase && !hidden) {
            Logger.e(TAG, "onResume loadRemoteHeadCase")
            AppLogger.logRes(R.string.portal_get_soul_by_resume_with_background)
            loadRemoteHeadCase(portalBean)
        }
    }

    /**
     * Cached apps and header are shown before the network calls; the header is then fetched for
     * the last remembered portal.
     */
    fun start() {
        // 先显示一次缓存中的数据
        reloadLocalApps()
        loadHomeApps()
        loadLocalHeadCase()
        AppLogger.logRes(R.string.portal_get_soul_by_start)
        loadRemoteHeadCase(PortalConfigHelper.getLastPortal())
    }

    override fun onCleared() {
        EventBus.getInstance().unregister(eventSubscriber)
        ForegroundMonitor.getInstance().removeListener(appStateListener)
        super.onCleared()
    }

    fun changePortal(portal: PortalBean?) {
        // Remembered even when unchanged; an equal id, including null against null, sends no
        // request.
        PortalConfigHelper.rememberLastPortal(portal)
        if (portal?.id == portalBean?.id) {
            return
        }
        AppLogger.logRes(R.string.portal_get_soul_by_change)
        loadRemoteHeadCase(portal)
    }

    /**
     * A new listener instance is built on every read.
     */
    val configListener: ConfigPortalOperation.ConfigListener
        get() = AppConfigListener()

    private fun refreshPages() {
        // A copy of apps, with the setting entry appended last when it is shown.
        val appList = mutableListOf<CommonAppBean>().apply {
            addAll(apps)
            if (PortalConfigHelper.isAppSettingShown()) {
                add(PortalConfigHelper.getAppSettingBean())
            }
        }

        val pageApps = ArrayList<MutableList<CommonAppBean>>()
        // Example: with 4 columns in two-line mode, pageSize is 8, and 19 entries give ceil(19/8)
        // = 3 pages holding 0–7, 8–15 and 16–18; with the cap of 6 pages, entries past 48 are not
        // paged.
        val pageSize = PortalViewModel.pageSize * if (singleLine) 1 else 2
        val pageCount = min(ceil(appList.size.toDouble() / pageSize).toInt(), 6)
        for (i in 0 until pageCount) {
            // Only the last page is clamped to the list size; earlier pages are always full.
            if (i == pageCount - 1) {
                pageApps.add(
                    appList.subList(
                        i * pageSize,
                        min((i + 1) * pageSize, appList.size)
                    )
                )
            } else {
                pageApps.add(appList.subList(i * pageSize, (i + 1) * pageSize))
            }
        }
        appListLiveData.setValue(
            AppListViewData(singleLine, pageApps)
        )
    }

    inner class EventSubscriber {
        @Subscribe
        fun onEvent(event: CloudWorkUpdateEvent) {
            // Every such event is forwarded to observers; only one named "myapp" also reloads the
            // app list.
            cloudWorkUpdateLiveData.setValue(event)
            if (TextUtils.equals("myapp", event.jsonObject.optString("name", ""))) {
                AppLogger.logEvent(R.string.portal_console_cmd_update_app)
                loadHomeApps()
            }
        }

        @Subscribe
        fun onEvent(event: WorkBenchTwoLineEvent) {
            val newSingleLine = event.line == 1
            AppLogger.logEventText(R.string.portal_console_app_line_event, "oldSingleLine=$isSingleLine,newSingleLine=$newSingleLine")
            if (isSingleLine != newSingleLine) {
                singleLine = newSingleLine
                if (!apps.isNullOrEmpty()) {
                    refreshPages()
                }
            }
        }
    }

    inner class AppConfigListener : ConfigPortalOperation.ConfigListener {
        override fun onConfigChanged(shown: Boolean, index: String?, url: String?) {
            // Repaginates only when updateAppSetting returns true and the app list is not empty.
            if (PortalConfigHelper.updateAppSetting(shown, index, url)) {
                if (!apps.isNullOrEmpty()) {
                    refreshPages()
                }
            }
        }
    }
}
