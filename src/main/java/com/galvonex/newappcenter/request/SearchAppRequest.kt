/*
 * Searches the user's apps by keyword and parses the JSON array reply into AppEntity objects,
 * keeping server order. Set keyword before sending; it defaults to empty and is sent as the "key"
 * form parameter.
 */
package com.galvonex.newappcenter.request

import com.melvenix.android.util.UrlUtils
import com.galvonex.networksdk.exception.ParseException
import com.galvonex.networksdk.network.Response
import com.galvonex.networksdk.request.Request
import com.galvonex.room.appcenter.AppEntity
import org.json.JSONArray

class SearchAppRequest(listener: Response.Listener<List<AppEntity>>) :
    Request<List<AppEntity>>(1, UrlUtils.buildUrl("/gateway/appservice/search/userApp"), listener) {

    var keyword: String = ""
    override fun getParams(): MutableMap<String, String> {
        return mutableMapOf("key" to keyword)
    }

    override fun parse(dataJsonStr: String?): List<AppEntity> {
        // Any failure, such as a non-array body or an element that isn't an object, is rethrown as
        // ParseException so callers see one error type.
        return try {
            val jsonArray = JSONArray(dataJsonStr)
            val list = ArrayList<AppEntity>(jsonArray.length())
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
