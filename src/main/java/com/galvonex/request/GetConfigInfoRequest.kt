/*
 * Fetches organization display settings and turns the response into two flags. The request adds
 * the app key and signature headers to the base headers, and parse reads both flags from the
 * personProperty object.
 */
package com.galvonex.request

import androidx.annotation.Keep
import com.melvenix.android.util.UrlUtils
import com.galvonex.config.EnvConfig
import com.galvonex.networksdk.network.Response
import com.galvonex.networksdk.request.Request
import org.json.JSONObject

class GetConfigInfoRequest(listener: Response.Listener<GetConfigInfoRequest.PersonConfigInfoShowDetail>?) :
    Request<GetConfigInfoRequest.PersonConfigInfoShowDetail>(
        0, UrlUtils.buildUrl("/gateway/openorg/v2/network/getConfigInfo"),
        listener
    ) {
    override fun getHeaders(): MutableMap<String, String>? {
        val headers = super.getHeaders()
        headers["appkey"] = "YOUR_APP_KEY"
        headers["signature"] = EnvConfig.getSignature()
        return headers
    }
    override fun parse(result: String?): PersonConfigInfoShowDetail {
        // A malformed body makes the JSONObject constructor throw JSONException.
        val resultObject = JSONObject(result)
        // A missing personProperty falls back to an empty object, and optBoolean returns false for
        // absent keys, so such a response yields false for both flags.
        val jsonObject = resultObject.optJSONObject("personProperty") ?: JSONObject()
        return PersonConfigInfoShowDetail(
            showOrgInfo = jsonObject.optBoolean("showOrgInfo"),
            showOrgJobInfo = jsonObject.optBoolean("showOrgJobInfo"),
        )
    }

    @Keep
    data class PersonConfigInfoShowDetail(
        val showOrgInfo: Boolean,
        val showOrgJobInfo: Boolean
    )
}
