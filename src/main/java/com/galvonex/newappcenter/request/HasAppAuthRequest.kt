/*
 * A POST to the hasAppAuth gateway path with no params. The data text must be a JSON object with a
 * readable boolean appAuth; anything else becomes a ParseException.
 */
package com.galvonex.newappcenter.request

import com.melvenix.android.util.UrlUtils
import com.galvonex.networksdk.exception.ParseException
import com.galvonex.networksdk.network.Response
import com.galvonex.networksdk.request.Request
import org.json.JSONObject

/**
 * 查询当前用户是否有应用管理权限
 */
class HasAppAuthRequest(listener: Response.Listener<AppAuthInfo>) :
    Request<HasAppAuthRequest.AppAuthInfo>(1, UrlUtils.buildUrl("/gateway/appservice/manage/hasAppAuth"), listener) {

    class AppAuthInfo(val isAppAuth: Boolean)

    override fun parse(result: String): AppAuthInfo {
        return try {
            AppAuthInfo(JSONObject(result).getBoolean("appAuth"))
        } catch (e: Exception) {
            throw ParseException(e)
        }
    }
}
