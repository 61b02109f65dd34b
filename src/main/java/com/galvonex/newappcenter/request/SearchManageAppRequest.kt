/*
 * Searches manageable apps by keyword and parses the JSON array reply into AppEntity objects, in
 * server order.
 */
package com.galvonex.newappcenter.request

import com.melvenix.android.util.UrlUtils
import com.galvonex.networksdk.exception.ParseException
import com.galvonex.networksdk.network.Response
import com.galvonex.networksdk.request.Request
import com.galvonex.room.appcenter.AppEntity
import org.json.JSONArray

class SearchManageAppRequest(listener: Response.Listener<List<AppEntity>>) :
    Request<List<AppEntity>>(1, UrlUtils.buildUrl("/gateway/appservice/search/searchManageApp"), listener) {

    var keyword: String = ""
    override fun getParams(): MutableMap<String, String> {
        // Unlike the user-app search, this also sends a fixed "type" of "0" alongside the keyword.
        return mutableMapOf("key" to keyword, "type" to "0")
    }

    override fun parse(dataJsonStr: String): List<AppEntity> {
        // An empty array yields an empty list, and any parse error becomes ParseException.
        return try {
            val jsonArray = JSONArray(dataJsonStr)
            val list = mutableListOf<AppEntity>()
            for (i in 0 until jsonArray.length()) {
                val jsonObject = jsonArray.getJSONObject(i)
                val appEntity = AppEntity.fromJson(jsonObject)
                list.add(appEntity)
            }
            list
        } catch (e: Exception) {
            throw ParseException(e)
        }
    }
}
