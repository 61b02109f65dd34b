/*
 * Resolves either a file in the light app's save folder or a URL into a URI, guesses its MIME type
 * from the extension of the name, and hands it to a viewer app with ACTION_VIEW. localId wins over
 * url when both are given.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import com.galvonex.utils.StoragePaths;
import com.galvonex.utils.UriUtils;
import com.ten.cyzj.R;

import org.json.JSONObject;

import java.io.File;

import common.ResourceUtils;
import jsbridge.JsRequest;
import jsbridge.JsResponse;

/**
 * showFile: opens the light app's file "localId", or the file at "url", in an app of the device
 * that shows its type.
 */
public class ShowFileOperation extends BaseOperation {
    public ShowFileOperation(Activity activity, Object... args) {
        super(activity, args);
    }

    @Override
    public void handle(JsRequest request, JsResponse response) throws Exception {
        JSONObject params = request.getParams() == null ? new JSONObject() : request.getParams();
        String localId = params.optString("localId");
        Uri uri;
        String name;
        if (!TextUtils.isEmpty(localId)) {
            // Only the last segment of localId is used, so "a/b.pdf" opens b.pdf inside the save
            // folder.
            File file = new File(StoragePaths.getSaveDir(getAppId()), new File(localId).getName());
            // A localId that names no regular file, such as a folder, fails with the bad-argument
            // text.
            if (!file.isFile()) {
                response.fail(ResourceUtils.getString(R.string.js_bridge_2));
                return;
            }
            uri = UriUtils.fromFile(file);
            name = file.getName();
        } else if (!TextUtils.isEmpty(params.optString("url"))) {
            uri = Uri.parse(params.optString("url"));
            // Without "fileName", the URL's last path segment names the file, and that name
            // decides the type below.
            name = params.optString("fileName", uri.getLastPathSegment());
        } else {
            response.fail(ResourceUtils.getString(R.string.js_bridge_2));
            return;
        }
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(String.valueOf(name)));
        // Read permission is granted only for a local file, whose URI comes from UriUtils; a URL
        // is passed on as it is.
        activity.startActivity(new Intent(Intent.ACTION_VIEW).setDataAndType(uri, type == null ? "*/*" : type)
                .addFlags(TextUtils.isEmpty(localId) ? 0 : Intent.FLAG_GRANT_READ_URI_PERMISSION));
    }
}
