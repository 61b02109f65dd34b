/*
 * Recognizes portal deep links and switches the workbench to the requested portal. handleUrl and
 * handlePortalUri filter a URI, then handlePortalLink either asks an attached WorkBenchFragment to
 * select the portal or, when none is attached, fetches the portal's details over the network,
 * saves them as the forward portal and opens the workbench. Before opening in that second path it
 * resets forwardConfig. isFirstFragmentConfig and isFirstShowFragment each read one flag and then
 * set it back to true, so each reports true once per reset.
 */
package com.galvonex.portal

import android.content.Context
import android.net.Uri
import android.text.TextUtils
import appcontext.AppContextHolder
import com.melvenix.android.ui.fragment.HomeMainFragmentActivity
import com.melvenix.android.ui.homemain.menu.MenuType
import com.ten.cyzj.R
import com.galvonex.meeting.common.request.ResponseCallback
import com.galvonex.networksdk.exception.NetworkException
import com.galvonex.networksdk.network.NetManager
import com.galvonex.portal.js.PortalBean
import com.galvonex.portal.request.PortalInfoModel
import com.galvonex.portal.request.PortalInfoRequest
import com.galvonex.ui.fragment.app.WorkBenchFragment
import console.AppLogger

object PortalLinkHelper {

    /**
     * Host of the base URL, parsed on first use and kept for the life of the process; links on
     * this host are accepted only with the marker query parameter.
     */
    private val nativeHost by lazy { Uri.parse(AppContextHolder.getBaseUrl()).host }

    /**
     * Shared, mutable flags; the default instance has both set to true, so both first-time checks
     * report false until a fetched portal resets them.
     */
    private var forwardConfig = ForwardConfig()

    private fun handlePortalLink(context: Context, uri: Uri): Boolean {
        // A URI without portalId is left to other handlers (false); once portalId is present the
        // link counts as handled and true is returned even if the later lookup or request fails.
        val portalId = uri.getQueryParameter("portalId")
        if (portalId != null) {
            // Non-null only when the workbench fragment is attached to the home activity; the
            // lambda returns the fragment itself, so a found fragment skips the network path
            // below.
            val handled: Any? = HomeMainFragmentActivity.getHomeActivity()
                ?.supportFragmentManager
                ?.findFragmentByTag(MenuType.WORKBENCH.staticKey)
                ?.takeIf { it.isAdded && it is WorkBenchFragment }
                ?.let {
                    // The workbench is opened only when selectPortalById reports true; a false
                    // result leaves the current screen as it is.
                    AppLogger.logConsole(R.string.portal_console_switch_portal_link, portalId)
                    (it as? WorkBenchFragment)?.portalUIHelper?.selectPortalById(portalId)
                        ?.takeIf { it }
                        ?.let { openWorkBenchIfNeeded(context) }
                    it
                }
            if (handled == null) {
                // If the request fails the callback is never invoked, so nothing is saved or
                // opened.
                requestPortalInfo(portalId) { portalBean ->
                    PortalConfigHelper.saveForwardPortalAsync(portalBean) {
                        // Resetting both flags before opening makes the next isFirstFragmentConfig
                        // and isFirstShowFragment calls return true once.
                        forwardConfig = ForwardConfig(fragmentConfigured = false, showFragment = false)
                        openWorkBenchHome()
                    }
                }
            }
            return true
        }
        return false
    }

    /**
     * Falls back to the application context when no activity is current; unlike
     * openWorkBenchIfNeeded it picks the context itself.
     */
    fun openWorkBenchHome() {
        val activity = AppContextHolder.getCurrentActivity() as? HomeMainFragmentActivity

        if (activity?.currentFragment !is WorkBenchFragment) {
            HomeMainFragmentActivity.showWorkBench(AppContextHolder.getCurrentActivity() ?: AppContextHolder.getContext())
        }
    }

    fun openWorkBenchIfNeeded(context: Context) {
        val activity = AppContextHolder.getCurrentActivity() as? HomeMainFragmentActivity
        if (activity?.currentFragment !is WorkBenchFragment) {
            HomeMainFragmentActivity.showWorkBench(context)
        }
    }

    fun requestPortalInfo(portalId: String, callback: (portalBean: PortalBean) -> Unit) {
        AppLogger.logConsole(R.string.portal_console_switch_portal_request, portalId)
        val request = PortalInfoRequest(
            portalId,
            PortalInfoCallback(portalId, callback)
        )
        NetManager.getInstance().sendRequest(request)
    }

    private class PortalInfoCallback constructor(
        private val portalId: String,
        private val callback: (portalBean: PortalBean) -> Unit
    ) : ResponseCallback<PortalInfoModel>() {
        /**
         * Failure is only logged; the caller's callback is not run.
         */
        override fun onFail(e: NetworkException?) {
            super.onFail(e)
            AppLogger.logConsole(
                R.string.portal_console_switch_portal_response,
                "${e},errorCode=${e?.errorCode},errorMsg=${e?.errorMessage}",
            )
        }

        override fun onSuccess(model: PortalInfoModel) {
            super.onSuccess(model)
            AppLogger.logConsole(R.string.portal_console_switch_portal_response, model.toString())
            // The bean always carries the requested id; title, buName and type are filled only
            // when the response holds portal info, otherwise it is passed on with just the id.
            val portalBean = PortalBean.createNormalBean(portalId)
            val portalInfoResp = model.portalInfoResp
            if (portalInfoResp != null) {
                portalBean.title = portalInfoResp.name
                portalBean.buName = portalInfoResp.buName
                portalBean.type = portalInfoResp.type
            }
            callback(portalBean)
        }
    }

    fun handlePortalUri(context: Context, uri: Uri): Boolean {
        // Opaque URIs such as mailto: are dropped first, since getQueryParameter throws on
        // non-hierarchical URIs.
        val parsedUri = uri.takeIf { uri.isHierarchical }
        val portalUri = parsedUri
            ?.takeIf {
                TextUtils.equals(it.scheme, "cloudhub")
                        && TextUtils.equals(it.host, "portal")
                        || TextUtils.equals(it.host, nativeHost)
                        && TextUtils.equals(it.getQueryParameter("yzjPortalLink"), "1")
            }
        if (portalUri != null) {
            return handlePortalLink(context, portalUri)
        }
        return false
    }

    fun handleUrl(context: Context, url: String?): Boolean {
        // A null url yields false without parsing.
        return url?.let { handlePortalUri(context, Uri.parse(it)) } ?: false
    }

    // 标记Fragment是否已配置和是否已显示
    data class ForwardConfig constructor(var fragmentConfigured: Boolean = true, var showFragment: Boolean = true)

    // 是否第一次配置这个Fragment
    fun isFirstFragmentConfig(): Boolean {
        /**
         * Read-then-set: the first call after a reset returns true, and every later call returns
         * false until forwardConfig is replaced again.
         */
        val first = !forwardConfig.fragmentConfigured
        forwardConfig.fragmentConfigured = true
        return first
    }
    // 第一次显示这个Fragment
    fun isFirstShowFragment(): Boolean {
        val first = !forwardConfig.showFragment
        forwardConfig.showFragment = true
        return first
    }
}
