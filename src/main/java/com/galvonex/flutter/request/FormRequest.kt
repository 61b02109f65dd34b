package com.galvonex.flutter.request

import com.galvonex.networksdk.network.Response
import com.galvonex.networksdk.request.Request

/**
 * A Flutter request sent as a form (GET query or POST body) with its headers; its answer is the
 * whole body for a raw URL, else the reply's data.
 */
class FormRequest(private val request: FltRequest, listener: Response.Listener<String>) :
    Request<String>(request.method, request.url, listener) {

    override fun getParams(): MutableMap<String, String?> = HashMap(request.formParams ?: emptyMap())

    override fun getHeaders(): MutableMap<String, String?> = HashMap(request.header?.filterValues { it != null } ?: emptyMap())

    override fun handleRawResultData() = request.handleRaw

    override fun parse(result: String?): String? = result
}
