/*
 * Keeps the JSON passed to parseGrayParams and then calls the subclass's onParamsCallback. Inside
 * that callback, the opt helpers read values from that JSON, and saveIntCompanyPrefs copies one
 * int into the eid store.
 */
package com.galvonex.delegate

import org.json.JSONObject
import app.prefs.StoreProvider

abstract class SampleGrayParamsDelegate : IGrayParamsDelegate {
    /**
     * Set only by parseGrayParams, so calling any opt or save helper before it throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var jsonObject: JSONObject

    override fun parseGrayParams(jsonObject: JSONObject) {
        this.jsonObject = jsonObject
        onParamsCallback()
    }

    /**
     * JSONOBject返回后的回调处理，帮将数据取出，进行持久化存储
     */
    abstract fun onParamsCallback()

    fun optString(key: String, defaultValue: String = ""): String {
        return jsonObject.optString(key, defaultValue)
    }

    fun optInt(key: String, defaultValue: Int = 0): Int {
        return jsonObject.optInt(key, defaultValue)
    }

    fun saveIntCompanyPrefs(key: String, defaultValue: Int = 0) {
        StoreProvider.eidStore().putInt(key, optInt(key, defaultValue))
    }

}
