/*
 * Serves network requests and file downloads that the Flutter side asks for over FlutterRequests,
 * and replies to each one through its callback. sendRequest2 and downloadFile both turn the
 * incoming request into an FltRequest via buildRequest. Each then hands a FormRequest, JsonRequest
 * or FltCommDownloadRequest to NetManager under the request id and records that id in
 * pendingRequestIds or downloads. The nested RequestCallback and DownloadListener send the reply
 * and drop the id once the transfer ends. isRequestCancelled and the activity's ON_DESTROY
 * observer cancel whatever is still recorded. Progress reaches Flutter only after
 * onAttachedToEngine has created the channel.
 */
package app.plugin

import android.util.ArrayMap
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import app.bridge.FlutterRequests
import app.bridge.FlutterRequestsSetup
import bizhost.BizHostResolver
import com.google.gson.Gson
import com.melvenix.android.data.prefs.UserPrefs
import com.melvenix.android.domain.KdFileInfo
import com.melvenix.android.util.UrlUtils
import com.galvonex.flutter.request.FltCommDownloadRequest
import com.galvonex.flutter.request.FltRequest
import com.galvonex.flutter.request.FormRequest
import com.galvonex.flutter.request.JsonRequest
import com.galvonex.networksdk.exception.NetworkException
import com.galvonex.networksdk.network.NetManager
import com.galvonex.networksdk.network.Response
import com.galvonex.networksdk.request.Request
import com.galvonex.request.AbsDownloadFileRequest
import pluginlog.RouterLog
import common.StringUtils
import filemanager.storage.DownloadCacheManager
import java.util.Queue
import java.util.UUID
import java.util.concurrent.ConcurrentLinkedQueue
import io.flutter.embedding.engine.plugins.FlutterPlugin

/**
 * Tied to one activity: its lifecycle drives cancellation and its UI thread carries the progress
 * updates.
 */
class DownloadPlugin(
    private val activity: FragmentActivity
) : FlutterPlugin, FlutterRequests.RequestHandler {
    /**
     * Set on attach and cleared on detach; while it is null, progress updates are dropped.
     */
    private var channel: FlutterRequests.Channel? = null

    /**
     * Ids of plain requests in flight, added by sendRequest2 and removed by RequestCallback once
     * it replies.
     */
    private val pendingRequestIds: Queue<String> = ConcurrentLinkedQueue<String>()

    /**
     * Downloads in flight, keyed by request id and kept so they can be stopped as well as
     * cancelled; DownloadListener removes an entry once it replies.
     */
    private val downloads = ArrayMap<String, FltCommDownloadRequest>()

    init {
        // On destroy, every recorded request and download is cancelled so that none outlives the
        // activity.
        activity.lifecycle.addObserver(LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_DESTROY) {
                RouterLog.logger.info("YzjNetPlugin ON_DESTROY, cancelRequest:$pendingRequestIds")
                for (requestId in pendingRequestIds) {
                    NetManager.getInstance().cancelRequest(requestId)
                }
                // Iterates a copy, so entries that DownloadListener removes meanwhile do not
                // disturb the loop.
                for ((requestId, download) in downloads.toMap()) {
                    download.stopDownload()
                    NetManager.getInstance().cancelRequest(requestId)
                }
            }
        })
    }

    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        // Passing null unregisters this handler for the messenger.
        FlutterRequestsSetup.setUp(binding.binaryMessenger, null)
        channel = null
    }

    override fun onAttachedToEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        FlutterRequestsSetup.setUp(binding.binaryMessenger, this)
        channel = FlutterRequests.Channel(binding.binaryMessenger)
    }

    override fun sendRequest2(
        request: FlutterRequests.Request,
        callback: FlutterRequests.Reply<FlutterRequests.Response>
    ) {
        // One Response object is filled per request and sent either here on a build failure or
        // later by RequestCallback.
        val response = FlutterRequests.Response()
        val fltRequest: FltRequest
        try {
            fltRequest = buildRequest(request, false)
        } catch (e: Exception) {
            response.success = false
            response.code = -1001
            response.message = e.message
            callback.send(response)
            return
        }

        val listener = RequestCallback(
            response,
            callback,
            this@DownloadPlugin,
            fltRequest
        )

        // contentType 1 comes only from buildRequest's form branch; everything else is sent as
        // JSON.
        val r: Request<String> = if (fltRequest.contentType == 1) {
            FormRequest(fltRequest, listener)
        } else {
            JsonRequest(fltRequest, listener)
        }
        // The id set here is the one cancelRequest later matches on.
        r.requestId = fltRequest.requestId
        NetManager.getInstance().sendRequest(r)
        pendingRequestIds.add(fltRequest.requestId)
        RouterLog.logger.info("YzjNetPlugin request start path:${fltRequest.url}, requestId:${fltRequest.requestId}")
    }

    override fun downloadFile(
        request: FlutterRequests.DownloadRequest,
        callback: FlutterRequests.Reply<FlutterRequests.Response>
    ) {
        val response = FlutterRequests.Response()
        val fltRequest: FltRequest
        try {
            // With remainMixedCloudRawUrl true, a relative url stays relative instead of going
            // through UrlUtils.buildUrl, and it gets its host below from the file's bizKey.
            fltRequest = buildRequest(request.request!!, true)
        } catch (e: Exception) {
            // -1002 marks a download whose request could not be built, including a missing inner
            // request.
            response.success = false
            response.code = -1002
            response.message = e.message
            callback.send(response)
            return
        }
        // The form params carry the file metadata: bizKey, fileId, length, cookie and referer
        // setting.
        val kdFileInfo = KdFileInfo(fltRequest.formParams)
        val updateHost: String? = BizHostResolver.getUpdateHost(kdFileInfo.bizKey)
        var url: String = fltRequest.url
        if (!url.startsWith("http")) { //如要绝对路径不处理
            url = UrlUtils.buildUrlWithHost(url, updateHost)
            // This endpoint also gets the file id and network id as query parameters, giving a url
            // ending in downloadfile?fileId=<fileId>&networkId=<networkId>.
            if (url.contains("/docrest/doc/user/downloadfile")) {
                url = String.format(
                    url + "?fileId=%s&networkId=%s",
                    kdFileInfo.fileId,
                    UserPrefs.getNetworkId()
                )
            }
        }
        //判断是否是云盘
        val isCloudFile = !StringUtils.isBlank(kdFileInfo.fileId)
        // Writes to targetPath with a .tmp suffix, so a.pdf becomes a.pdf.tmp. A non-blank fileId
        // makes this a cloud download.
        val download = FltCommDownloadRequest(
            url, isCloudFile, request.targetPath + ".tmp", kdFileInfo.fileLength,
            DownloadListener(
                response,
                callback,
                this,
                fltRequest
            )
        )
        download.setRequestId(fltRequest.requestId)
        // Cookie and referer handling are set only for files that are not cloud files.
        if (!isCloudFile) {
            download.setCookie(kdFileInfo.cookie)
            download.setInterceptDownloadReferer(kdFileInfo.interceptDownloadReferer)
        }
        NetManager.getInstance().sendRequest(download)
        // Recorded after sending, under the same id the download carries.
        downloads.put(fltRequest.requestId, download)
        RouterLog.logger.info("YzjNetPlugin download start path:${fltRequest.url}, requestId:${fltRequest.requestId}")
    }

    /**
     * Cancels as well as answers. The first matching plain request is cancelled; failing that, a
     * matching download is stopped and cancelled, and true is returned. False means the id is not
     * recorded. Ids stay in the collections for the callbacks to remove.
     */
    override fun isRequestCancelled(requestId: String): Boolean {
        for (pendingId in pendingRequestIds) {
            if (pendingId == requestId) {
                NetManager.getInstance().cancelRequest(requestId)
                return true
            }
        }
        for (currentRequestId in downloads.keys) {
            if (currentRequestId == requestId) {
                val request = downloads[requestId]
                request?.stopDownload()
                NetManager.getInstance().cancelRequest(requestId)
                return true
            }
        }
        return false
    }


    /**
     * Builds an FltRequest, using a random UUID when no id is given and throwing when url is null.
     * Unless type or subType is 1, params go out as JSON with method 1 and contentType 0.
     * Otherwise they pass as a form map with contentType 1, and method is 0 when type is 1, else
     * 1. Type 2 with subType 1 gives form with method 1; null type and subType give JSON.
     */
    private fun buildRequest(
        fltReq: FlutterRequests.Request,
        remainMixedCloudRawUrl: Boolean
    ): FltRequest {
        val requestId: String = fltReq.requestId ?: UUID.randomUUID().toString()
        val url: String = fltReq.url!!
        // An absolute url is kept unchanged; a relative one goes through UrlUtils.buildUrl unless
        // the caller asks to keep it raw.
        val isRawUrl = url.startsWith("http")
        val targetUrl: String =
            if (isRawUrl
            // 混合云场景下保留原始域名
                || remainMixedCloudRawUrl
            ) url else UrlUtils.buildUrl(url)
        val type: Long? = fltReq.type
        val subType: Long? = fltReq.subType
        val isJSONPost = type?.toInt() != 1 && subType?.toInt() != 1
        val jsonParams: String? = if (isJSONPost) Gson().toJson(fltReq.params) else null
        // Form params are cast straight from the incoming map; JSON posts leave this null.
        val formParams: Map<String, String?>? =
            if (isJSONPost) null else fltReq.params as MutableMap<String, String?>?
        val method = if (isJSONPost) 1 else if (type?.toInt() == 1) 0 else 1
        val contentType = if (isJSONPost) 0 else 1
        val header: Map<String, String?>? = fltReq.header as MutableMap<String, String?>?
        return FltRequest(
            requestId,
            targetUrl,
            method,
            contentType,
            isRawUrl,
            jsonParams,
            formParams,
            header
        )
    }


    /**
     * Shares the Response and the reply with one download, and removes that download's entry from
     * downloads once it reports success or failure.
     */
    class DownloadListener(
        private val response: FlutterRequests.Response,
        private val callback: FlutterRequests.Reply<FlutterRequests.Response>,
        private val plugin: DownloadPlugin,
        private val request: FltRequest
    ) :
        AbsDownloadFileRequest.DownloadCallback {
        /**
         * Makes only the first of onSuccess or onFail send the reply; later calls return early.
         */
        private var finished = false

        override fun onSuccess(filePath: String?) {
            if (finished) {
                return
            }
            finished = true
            response.success = true
            // a file of the download folder takes its name there and is listed among the downloads
            response.data = DownloadCacheManager.renameDownloadedFile(KdFileInfo(request.formParams)) ?: filePath
            callback.send(response)
            plugin.downloads.remove(request.requestId)
            RouterLog.logger.info("YzjNetPlugin request onSuccess, requestId:${request.requestId}")
        }

        override fun onProgress(progress: Int) {
            // Posted on the UI thread, where Flutter channel messages are sent. Percent becomes a
            // fraction, so 45 becomes 0.45, and the reply is ignored.
            plugin.activity.runOnUiThread {
                plugin.channel?.onDownloadProgress(request.requestId, progress * 1.0f / 100) { }
            }
        }

        override fun onFail() {
            if (finished) {
                return
            }
            finished = true
            response.success = false
            // -1004 with a fixed message is all Flutter learns about a failed download.
            response.code = -1004
            response.message = "download fail"
            callback.send(response)
            plugin.downloads.remove(request.requestId)
            RouterLog.logger.info("YzjNetPlugin request  onFail, requestId:${request.requestId}")
        }
    }

    /**
     * Replies to a plain request with either the body or the network error code and message, then
     * drops its id from pendingRequestIds.
     */
    class RequestCallback(
        private val response: FlutterRequests.Response,
        private val callback: FlutterRequests.Reply<FlutterRequests.Response>,
        private val plugin: DownloadPlugin,
        private val request: FltRequest
    ) : Response.Listener<String>() {

        override fun onFail(exception: NetworkException) {
            response.success = false
            response.code = exception.errorCode.toLong()
            response.message = exception.errorMessage
            callback.send(response)
            plugin.pendingRequestIds.remove(request.requestId)
            RouterLog.logger.info("YzjNetPlugin request  onFail, requestId:${request.requestId}")
        }

        override fun onSuccess(body: String) {
            response.success = true
            response.data = body
            callback.send(response)
            plugin.pendingRequestIds.remove(request.requestId)
            RouterLog.logger.info("YzjNetPlugin request onSuccess, requestId:${request.requestId}")
        }
    }
}
