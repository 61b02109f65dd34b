/*
 * Fetches the current user's arranged apps, grouped as AppSortedEntity items, by sending the
 * person id and open_eid from Me as a JSON body. The ids are read when getPureJSON runs, not when
 * the request is built, so they reflect Me at send time. The reply must be a JSON array, and each
 * element becomes one AppSortedEntity in order.
 */
package com.galvonex.newappcenter.request

import locator.ServiceLocator
import com.melvenix.android.util.UrlUtils
import com.dornemex.eas.eclite.model.Me
import com.galvonex.android.service.IRuntimeService
import com.galvonex.networksdk.exception.ParseException
import com.galvonex.networksdk.network.Response
import com.galvonex.networksdk.request.PureJSONRequest
import com.galvonex.newappcenter.data.AppSortedEntity
import org.json.JSONArray
import org.json.JSONObject

/**
 *   查看用户设定的应用信息列表
 */
class UserSettingAppsRequest(listener: Response.Listener<List<AppSortedEntity>>?) :
    PureJSONRequest<List<AppSortedEntity>>(UrlUtils.buildUrl("/gateway/appservice/userapp/userSettingAppList"), listener) {
    override fun getHeaders(): MutableMap<String, String> {
        val headers = super.getHeaders()
        headers["appkey"] = "YOUR_APP_KEY"
        // Without a registered runtime service, the signature header is simply omitted.
        val runtime = ServiceLocator.getInstance().getService("runtime") as IRuntimeService?
        if (runtime != null) {
            headers["signature"] = runtime.headerSignature()
        }
        return headers
    }

    override fun getPureJSON(): String {
        val jsonObj = JSONObject()
        jsonObj.put("personId", Me.get().id)
        jsonObj.put("eid", Me.get().open_eid)
        return jsonObj.toString()
    }

    override fun parse(dataJsonStr: String): List<AppSortedEntity> {
        // Any error while parsing, including a non-array body, is wrapped in ParseException.
        return try {
            val jsonArray = JSONArray(dataJsonStr)
            val list = mutableListOf<AppSortedEntity>()
            for (i in 0 until jsonArray.length()) {
                val jsonObject = jsonArray.getJSONObject(i)
                val appSortResult = AppSortedEntity.fromJson(jsonObject)
                list.add(appSortResult)
            }
            list
        } catch (e: Exception) {
            throw ParseException(e)
        }
    }
}
