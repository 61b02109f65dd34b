/*
 * Answers a JS bridge request with chosen entries from a JSON object stored in team settings.
 * execute collects the requested names from the params' keys array, parses the stored JSON string,
 * and sends back a new object holding only the names that exist in it. Missing params or an empty
 * stored string end the request with an error instead.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation

import android.app.Activity
import com.ten.cyzj.R
import jsbridge.JsRequest
import jsbridge.JsResponse
import org.json.JSONObject
import app.prefs.TeamConfig
import common.ResourceUtils
import common.StringUtils

class ColleagueDataOperation(activity: Activity?, vararg callbacks: Any) : BaseOperation(activity, *callbacks) {
    companion object {
        private const val COLLEAGUE_DATA_JSON_KEY = "colleague_data_json"
    }

    override fun execute(req: JsRequest?, resp: JsResponse) {
        resp.setHandled(true)
        val jsonObject = req?.params
        if (jsonObject == null) {
            resp.setSuccess(false)
            resp.setError(ResourceUtils.getString(R.string.analyse_params_error))
            resp.send()
            return
        }
        val keys = mutableListOf<String>()
        // Blank names are skipped. A missing or non-array keys value leaves the list empty, which
        // sends back an empty object, not an error.
        if (jsonObject.has("keys")) {
            val setJsonArray = jsonObject.optJSONArray("keys")
            if (setJsonArray != null) {
                for (i in 0 until setJsonArray.length()) {
                    val key = setJsonArray.optString(i)
                    if (!StringUtils.isEmpty(key)) {
                        keys.add(key)
                    }
                }
            }
        }
        val jsonStr = TeamConfig.getStringSetting(COLLEAGUE_DATA_JSON_KEY)
        val resultJsonObject = JSONObject()
        if (!StringUtils.isEmpty(jsonStr)) {
            val jsonObjectTemp = JSONObject(jsonStr)
            if (!ResourceUtils.isEmpty(keys)) {
                for (i in 0 until keys.size) {
                    // opt gives null for an absent name, so unknown names are left out of the
                    // reply.
                    jsonObjectTemp.opt(keys[i])?.let {
                        resultJsonObject.putOpt(keys[i], it)
                    }
                }

            }
            resp.sendData(resultJsonObject, true)
        } else {
            resp.setSuccess(false)
            resp.setError(ResourceUtils.getString(R.string.no_data))
            resp.send()
        }
    }
}
