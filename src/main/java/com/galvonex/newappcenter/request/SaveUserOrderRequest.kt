/*
 * Saves the user's personal app order as a JSON body of two id arrays, one for visible apps and
 * one for hidden apps, and ignores the reply. Call setOrderData before sending: it rebuilds both
 * arrays, and getPureJSON serializes only what they hold then. A request that was never given data
 * posts two empty arrays.
 */
package com.galvonex.newappcenter.request

import locator.ServiceLocator
import com.melvenix.android.util.UrlUtils
import com.galvonex.android.service.IRuntimeService
import com.galvonex.networksdk.network.Response
import com.galvonex.networksdk.request.PureJSONRequest
import com.galvonex.newappcenter.data.AppSortedEntity
import com.galvonex.room.appcenter.AppEntity
import org.json.JSONArray
import org.json.JSONObject
import logging.Logger

class SaveUserOrderRequest(listener: Response.Listener<Void>) :
    PureJSONRequest<Void>(UrlUtils.buildUrl("/gateway/appservice/order/savePersonalOrder"), listener) {

    private var apps: JSONArray = JSONArray()
    private var hideApps: JSONArray = JSONArray()

    override fun getHeaders(): MutableMap<String, String> {
        val headers = super.getHeaders()
        headers["appkey"] = "YOUR_APP_KEY"
        val runtime = ServiceLocator.getInstance().getService("runtime") as IRuntimeService?
        if (runtime != null) {
            headers["signature"] = runtime.headerSignature()
        }
        return headers
    }

    override fun getPureJSON(): String {
        val jsonObj = JSONObject()
        jsonObj.put("apps", apps)
        jsonObj.put("hideApps", hideApps)
        return jsonObj.toString()
    }

    /**
     * Order follows the category list, then each category's apps; e.g. categories A(a1, a2 hidden)
     * and B(b1) give apps [a1, b1] and hideApps [a2].
     */
    fun setOrderData(appCategoryList: List<AppSortedEntity>) {
        // Fresh arrays make repeated calls replace earlier data instead of appending to it.
        apps = JSONArray()
        hideApps = JSONArray()
        appCategoryList.forEach { item ->
            item.apps.forEach {
                // Every item must be an AppEntity, or the cast throws ClassCastException.
                val app = it as AppEntity
                if (app.hidden) {
                    hideApps.put(app.appId)
                } else {
                    apps.put(app.appId)
                }
            }
        }
        Logger.log("SaveUserOrderRequest", "hideApps size=${hideApps.length()}; apps size=${apps.length()}")
    }

    override fun parse(result: String): Void? {
        return null
    }
}
