/*
 * Sends one app id as a JSON body and turns the JSON reply into an AppPermissionEntity with Gson.
 * Set appId before the request goes out, because getPureJSON reads it only at that moment. Headers
 * get an appkey, plus a signature when a runtime service is registered.
 */
package com.galvonex.newappcenter.request

import locator.ServiceLocator
import com.google.gson.Gson
import com.melvenix.android.util.UrlUtils
import com.galvonex.android.service.IRuntimeService
import com.galvonex.networksdk.network.Response
import com.galvonex.networksdk.request.PureJSONRequest
import com.galvonex.newappcenter.data.AppPermissionEntity
import org.json.JSONObject

class GetOpenAppAuthRequest(listener: Response.Listener<AppPermissionEntity>?) :
    PureJSONRequest<AppPermissionEntity>(UrlUtils.buildUrl("/openaccess/lightapp/getOpenAppAuth"), listener) {

    var appId: String? = null
    override fun getHeaders(): MutableMap<String, String> {
        val headers = super.getHeaders()
        headers["appkey"] = "YOUR_APP_KEY"
        // If the locator has no "runtime" service, the signature header is left out and the
        // request still proceeds.
        val runtime = ServiceLocator.getInstance().getService("runtime") as IRuntimeService?
        if (runtime != null) {
            headers["signature"] = runtime.headerSignature()
        }
        return headers
    }

    override fun getPureJSON(): String {
        val jsonObj = JSONObject()
        // If appId is still null, org.json drops the key, so the body is just {}.
        jsonObj.put("appId", appId)
        return jsonObj.toString()
    }

    override fun parse(result: String): AppPermissionEntity {
        // The reply body must map onto AppPermissionEntity's fields.
        return Gson().fromJson(result, AppPermissionEntity::class.java)
    }
}
