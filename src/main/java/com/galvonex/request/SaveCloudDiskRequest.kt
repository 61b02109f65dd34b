/*
 * Asks the document service to save a file to the user's cloud disk, using a URL built against the
 * host given at construction. The caller must call setParams before the body is built, since
 * getPureJSON reads the stored file id and save type. The app key and signature headers are added
 * as in the other requests.
 */
package com.galvonex.request

import android.text.TextUtils
import com.melvenix.android.util.UrlUtils
import com.galvonex.config.EnvConfig
import com.galvonex.networksdk.network.Response
import com.galvonex.networksdk.request.PureJSONRequest
import com.galvonex.response.FileCloudDiskResp
import org.json.JSONObject
import picker.GsonHolder

class SaveCloudDiskRequest(listener: Response.Listener<FileCloudDiskResp>?, mixedHost: String?) :
    PureJSONRequest<FileCloudDiskResp>(
        UrlUtils.buildUrlWithHost("/docrest/doc/user/saveCloudDisk", mixedHost)
        , listener
    ) {

    override fun getHeaders(): MutableMap<String, String> {
        val headers = super.getHeaders()
        headers["appkey"] = "YOUR_APP_KEY"
        headers["signature"] = EnvConfig.getSignature()
        return headers
    }

    /**
     * Written only by setParams and read when the body is built.
     */
    private var mFileId: String? = null
    private var mSaveType: String? = null
    override fun getPureJSON(): String {
        // If setParams was never called, both values are null and org.json omits them, so the body
        // is {}.
        return JSONObject().put("fileId", mFileId).put("saveType", mSaveType).toString()
    }

    fun setParams(fileId: String?, saveType: String?) {
        mFileId = fileId
        mSaveType = saveType
    }

    override fun parse(result: String?): FileCloudDiskResp? {
        // An empty or null body returns null without calling Gson; otherwise the JSON maps onto
        // FileCloudDiskResp.
        return if (!TextUtils.isEmpty(result)) {
            GsonHolder.getNoNullInstance().fromJson(result, FileCloudDiskResp::class.java)
        } else null
    }
}
