/*
 * Asks whether the user has any role tags, sending an empty JSON object as the body and reducing
 * the reply to one Boolean.
 */
package com.galvonex.request

import com.melvenix.android.util.UrlUtils
import com.galvonex.networksdk.exception.ParseException
import com.galvonex.networksdk.network.Response
import com.galvonex.networksdk.request.PureJSONRequest
import org.json.JSONObject

class IsShowCreateRoleGroupRequest(listener: Response.Listener<Boolean>) : PureJSONRequest<Boolean>(
    UrlUtils.buildUrl("/gateway/openorg/api/role/hasRoleTags"),
    listener
) {
    override fun getPureJSON(): String {
        return JSONObject().toString()
    }

    override fun parse(result: String): Boolean {
        try {
            // A missing hasRole key counts as false; a body that cannot be parsed is rethrown
            // wrapped in ParseException.
            return JSONObject(result).optBoolean("hasRole", false)
        } catch (e: Exception) {
            throw ParseException(e)
        }
    }
}
