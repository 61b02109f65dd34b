/*
 * Sends a JSON body asking the docrest config endpoint for the "isDownload" key, adding appkey and
 * signature headers, and turns the reply into a FileSafeInfo.
 */
package com.galvonex.docrest.safeconfig

import android.text.TextUtils
import com.melvenix.android.util.UrlUtils
import com.galvonex.config.EnvConfig
import com.galvonex.networksdk.network.Response
import com.galvonex.networksdk.request.PureJSONRequest
import picker.GsonHolder
import org.json.JSONObject

class GetFileSafeConfigRequest(listener: Response.Listener<FileSafeInfo>?)
    : PureJSONRequest<FileSafeInfo>(UrlUtils.buildUrl("docrest/config/get"), listener) {

    override fun getHeaders(): MutableMap<String, String> {
        val headers = super.getHeaders()
        headers["appkey"] = "<APP_KEY>"
        headers["signature"] = EnvConfig.getSignature()
        return headers
    }

    override fun getPureJSON(): String {
        val reqJson = JSONObject()
        reqJson.put("key", "isDownload")
        return reqJson.toString()
    }

    override fun parse(data: String?): FileSafeInfo {
        // A null or empty body falls through to a FileSafeInfo with every field null.
        // FileSafeUtils treats that result as the switch being open.
        if (!TextUtils.isEmpty(data)) {
            return GsonHolder.getNoNullInstance().fromJson(data, FileSafeInfo::class.java)
        }
        return FileSafeInfo(null, null, null)
    }

}
