package com.galvonex.flutter.request

import com.galvonex.networksdk.network.Response
import com.galvonex.networksdk.request.PureJSONRequest

/**
 * A Flutter request posted as JSON with its headers; its answer is the whole body for a raw URL,
 * else the reply's data.
 */
class JsonRequest(private val request: FltRequest, listener: Response.Listener<String>) :
    PureJSONRequest<String>(request.url, listener) {

    override fun getPureJSON(): String = request.jsonParams ?: "{}"

    override fun getHeaders(): MutableMap<String, String?> = HashMap(request.header?.filterValues { it != null } ?: emptyMap())

    override fun handleRawResultData() = request.handleRaw

    override fun parse(result: String?): String? = result
}
