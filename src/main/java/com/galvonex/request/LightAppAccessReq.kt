/*
 * Requests access data for a light app and parses it into a url and two title colours. The caller
 * sets appid, urlParam and mid on the instance after construction and before the request is sent,
 * because getParams reads them at that point. The no-argument constructor builds the same request
 * with no listener.
 */
package com.galvonex.request

import androidx.annotation.Keep
import com.melvenix.android.util.UrlUtils
import com.galvonex.networksdk.network.Response
import com.galvonex.networksdk.request.Request
import picker.GsonHolder

class LightAppAccessReq : Request<LightAppAccessReq.LightAppAccessParam> {
    var appid: String? = null
    var urlParam: String? = null
    var mid: String? = null

    constructor() : super(1, UrlUtils.buildUrl(LightAppApi.accessPath()), null)

    constructor(listener: Response.Listener<LightAppAccessParam>) : super(
        1,
        UrlUtils.buildUrl(LightAppApi.accessPath()), listener
    )

    /**
     * deviceType is fixed at 1; any of the three fields left unset goes into the map as a null
     * value.
     */
    override fun getParams(): HashMap<String, String?> {
        val map: HashMap<String, String?> = hashMapOf(
            "deviceType" to "1",
            "appId" to appid,
            "urlParam" to urlParam,
            "mid" to mid,
        )
        return map
    }

    override fun parse(result: String?): LightAppAccessParam {
        // All three fields are nullable, so keys missing from the response come back as null.
        return GsonHolder.getNoNullInstance().fromJson(result, LightAppAccessParam::class.java)
    }

    @Keep
    data class LightAppAccessParam(
        val url: String?,
        val titleBgColor: String?,
        val titlePbColor: String?
    )
}
