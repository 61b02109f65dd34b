/*
 * Sends the current user's eid as a JSON body to fetch watermark settings and maps the reply to
 * WaterMarkInfo with Gson. It adds the same app key and signature headers as the other requests
 * here.
 */
package com.galvonex.request

import com.melvenix.android.util.UrlUtils
import com.dornemex.eas.eclite.model.Me
import com.galvonex.config.EnvConfig
import com.galvonex.domain.WaterMarkInfo
import com.galvonex.networksdk.network.Response
import com.galvonex.networksdk.request.PureJSONRequest
import org.json.JSONObject
import picker.GsonHolder

class GetWaterMarkInfoRequest(listener: Response.Listener<WaterMarkInfo>?) :
    PureJSONRequest<WaterMarkInfo>(UrlUtils.buildUrl("/openaccess/openadmin/json/getWatermark"),listener) {
    override fun getHeaders(): MutableMap<String, String> {
        val headers = super.getHeaders()
        headers["appkey"] = "YOUR_APP_KEY"
        headers["signature"] = EnvConfig.getSignature()
        return headers
    }

    override fun getPureJSON(): String {
        // org.json drops a key whose value is null, so a null open_eid yields an empty object.
        return JSONObject().put("eid",Me.get().open_eid).toString()
    }

    override fun parse(result: String?): WaterMarkInfo {
        // Gson maps JSON keys onto matching field names; a null result yields null.
        return GsonHolder.getNoNullInstance().fromJson(result, WaterMarkInfo::class.java)
    }
}
