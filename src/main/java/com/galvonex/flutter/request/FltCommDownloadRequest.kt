/*
 * A download request that reports a known file length and chooses which extra headers to send. The
 * length comes from the constructor, or later from a Content-Length header passed to parseHeader
 * if the constructor gave none. needOpenTokenInHeader is true for an isYzjFile download, or when
 * the URL's host equals the non-empty host from the "runtime" service.
 */
package com.galvonex.flutter.request

import android.text.TextUtils
import com.galvonex.android.service.IRuntimeService
import com.galvonex.request.AbsDownloadFileRequest
import com.galvonex.request.NormalDownloadRequest
import locator.ServiceLocator
import java.net.URL

class FltCommDownloadRequest(
    url: String?,
    private val isYzjFile: Boolean,
    filePath: String?,
    fileSize: Long,
    callback: AbsDownloadFileRequest.DownloadCallback?
) : NormalDownloadRequest(url, callback, filePath) {

    var fileSize = fileSize
    /**
     * Length returned by getFileLength. It is set once from the constructor's fileSize, and
     * changing the public fileSize later does not update it.
     */
    private var fileLength = 0L

    /**
     * Returns null for an empty URL, or when java.net.URL rejects the text and the exception is
     * printed instead of thrown.
     */
    private fun getURLHost(url: String): String? {
        var host: String? = null
        if (!TextUtils.isEmpty(url)) {
            try {
                host = URL(url).host
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        return host
    }

    init {
        fileLength = fileSize
    }

    override fun getFileLength(): Long {
        return fileLength
    }

    override fun needUseAgentInHeader() = true

    override fun needAcceptLanguageInHeader(): Boolean {
        return isYzjFile
    }

    override fun needOpenTokenInHeader(): Boolean {
        val runtimeService = ServiceLocator.getInstance().getService("runtime") as IRuntimeService?
        val hostInService = runtimeService?.host()
        val url = url
        // The URL is parsed only when a runtime service exists; without one both hosts are null
        // and the match below is false.
        val hostInUrl = if (runtimeService != null) getURLHost(url) else null
        // An empty or null service host never counts as a match, so a URL without a host cannot
        // match an empty service host.
        val isHostMatchers =
                !TextUtils.isEmpty(hostInService) && TextUtils.equals(hostInService, hostInUrl)

        return isYzjFile || isHostMatchers
    }

    /**
     * Fills fileLength only while it is still zero or negative. The key lookup is exact, so only
     * the spelling "Content-Length" is found. A value of "0" or a negative number is ignored, and
     * a non-numeric value such as "abc" prints a NumberFormatException and leaves the length
     * unchanged.
     */
    fun parseHeader(headers: MutableMap<String, String>?) {
        if (fileLength <= 0 && headers != null) {
            if (headers.containsKey("Content-Length")) {
                val contentLength = headers["Content-Length"]
                if (contentLength != null) {
                    try {
                        contentLength.toLong().takeIf { it > 0 }?.let { fileLength = it }
                    } catch (e: NumberFormatException) {
                        e.printStackTrace()
                    }
                }
            }
        }
    }
}
