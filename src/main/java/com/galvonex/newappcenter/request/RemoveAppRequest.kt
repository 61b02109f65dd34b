/*
 * Asks the server to remove one app, sending appId as the only form parameter and ignoring the
 * reply body.
 */
package com.galvonex.newappcenter.request

import com.melvenix.android.util.UrlUtils
import com.galvonex.networksdk.network.Response
import com.galvonex.networksdk.request.Request

/**
 * 删除应用
 */
class RemoveAppRequest(private val appId: String, listener: Response.Listener<Void>) :
    Request<Void>(1, UrlUtils.buildUrl("/gateway/appservice/manage/removeApp"), listener) {
    /**
     * This always returns null, so the reply body is never read.
     */
    override fun parse(result: String): Void? {
        return null
    }

    override fun getParams(): MutableMap<String, String> {
        return mutableMapOf("appId" to appId)
    }
}
