/*
 * Carries one request's id, URL, integer method and content-type codes, optional JSON or form
 * body, and headers.
 */
package com.galvonex.flutter.request

data class FltRequest(
    val requestId: String,
    val url: String,
    val method: Int,
    val contentType: Int,
    val handleRaw: Boolean,
    val jsonParams: String?,
    val formParams: Map<String, String?>?,
    val header: Map<String, String?>?
)
