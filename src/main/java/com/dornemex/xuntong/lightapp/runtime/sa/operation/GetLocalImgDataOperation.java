/*
 * Reads a file from the light app's save directory and answers it inline as a base64 data URL,
 * synchronously on the bridge's thread.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Base64;
import android.webkit.MimeTypeMap;

import com.galvonex.utils.StoragePaths;
import com.ten.cyzj.R;

import org.json.JSONObject;

import java.io.File;
import java.nio.file.Files;

import common.ResourceUtils;
import jsbridge.JsRequest;
import jsbridge.JsResponse;

/**
 * getLocalImgData: the light app's image under "localId" as a data URL ("localData"), which the page
 * can show.
 */
public class GetLocalImgDataOperation extends BaseOperation {
    public GetLocalImgDataOperation(Activity activity, Object... args) {
        super(activity, args);
    }

    @Override
    public void handle(JsRequest request, JsResponse response) throws Exception {
        String localId = request.getParams() == null ? null : request.getParams().optString("localId", null);
        // Only the last path segment of localId is used, so "../x/img_ab1.jpg" still resolves to
        // img_ab1.jpg inside the save directory.
        File file = TextUtils.isEmpty(localId) ? null : new File(StoragePaths.getSaveDir(getAppId()), new File(localId).getName());
        // A missing localId, or a name with no regular file behind it, fails with the same
        // resource message.
        if (file == null || !file.isFile()) {
            response.fail(ResourceUtils.getString(R.string.js_bridge_2));
            return;
        }
        // The MIME type comes from the file's extension, and an unknown one falls back to
        // image/jpeg, giving e.g. "data:image/jpeg;base64,...".
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(file.getName()));
        response.setData(new JSONObject().put("localData", "data:" + (type == null ? "image/jpeg" : type) + ";base64,"
                + Base64.encodeToString(Files.readAllBytes(file.toPath()), Base64.NO_WRAP)));
    }
}
