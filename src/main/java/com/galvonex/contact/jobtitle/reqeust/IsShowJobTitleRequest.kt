/*
 * Posts an empty JSON object to the job switch endpoint and reads the reply body as a single
 * Boolean for the listener.
 */
package com.galvonex.contact.jobtitle.reqeust

import com.google.gson.Gson
import com.melvenix.android.util.UrlUtils
import com.galvonex.networksdk.exception.ParseException
import com.galvonex.networksdk.network.Response
import com.galvonex.networksdk.request.PureJSONRequest
import org.json.JSONObject

class IsShowJobTitleRequest(listener: Response.Listener<Boolean>) :
    PureJSONRequest<Boolean>(UrlUtils.buildUrl("/gateway/openorg/api/job/switch"), listener) {

    override fun getPureJSON(): String {
        return JSONObject().toString()
    }

    @Throws(ParseException::class)
    override fun parse(result: String): Boolean {
        return try {
            // Gson parses the whole body as a JSON boolean, and any exception it throws is wrapped
            // in ParseException.
            Gson().fromJson(result, Boolean::class.java)
        } catch (e: Exception) {
            throw ParseException(e)
        }
    }
}
