/*
 * Downloads an http or https picture into the camera folder, has the media scanner index it, and
 * answers {"path": absolute path}. Validation runs on the calling thread and fails at once. The
 * network read and the file write run through runInBackground, and both success and failure go
 * back through runOnUiThread.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation.cloudoffice;

import android.app.Activity;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.text.TextUtils;

import com.dornemex.xuntong.lightapp.runtime.sa.operation.BaseNamespacedOperation;
import com.galvonex.utils.StoragePaths;
import com.ten.cyzj.R;

import org.json.JSONObject;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import common.ResourceUtils;
import jsbridge.JsRequest;
import jsbridge.JsResponse;

/**
 * cloudoffice.downloadPic: saves the picture at "url" among the device's photos and answers where
 * it is ("path").
 */
public class CloudofficeDownloadPicOperation extends BaseNamespacedOperation {
    public CloudofficeDownloadPicOperation(Activity activity, Object... args) {
        super(activity, args);
    }

    @Override
    public void handle(JsRequest request, final JsResponse response) throws Exception {
        // The null fallback keeps a missing key as null, so the emptiness check below catches it.
        final String url = request.getParams() == null ? null : request.getParams().optString("url", null);
        if (TextUtils.isEmpty(url)) {
            response.fail(ResourceUtils.getString(R.string.js_bridge_2));
            return;
        }
        String scheme = Uri.parse(url).getScheme();
        // Only http and https pass; another scheme, or none (a null scheme), fails with the same
        // message as a missing url.
        if (!"http".equalsIgnoreCase(scheme) && !"https".equalsIgnoreCase(scheme)) {
            response.fail(ResourceUtils.getString(R.string.js_bridge_2));
            return;
        }
        String name = Uri.parse(url).getLastPathSegment();
        // The millisecond prefix keeps repeated downloads of one name apart. A last segment
        // "a.png" gives <millis>_a.png, while "photo" (no dot) or an empty segment gives
        // <millis>_pic.jpg.
        final File file = new File(StoragePaths.getCameraDir(), System.currentTimeMillis() + "_"
                + (TextUtils.isEmpty(name) || !name.contains(".") ? "pic.jpg" : name));
        // Marked async before the background work starts, since handle returns at once.
        response.setAsync(true);
        runInBackground(() -> {
            try (InputStream in = new URL(url).openStream()) {
                // REPLACE_EXISTING overwrites a file of the same name instead of throwing
                // FileAlreadyExistsException.
                Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
                MediaScannerConnection.scanFile(activity, new String[]{file.getAbsolutePath()}, null, null);
                JSONObject answer = new JSONObject().put("path", file.getAbsolutePath());
                runOnUiThread(() -> response.success(answer));
            } catch (Exception e) {
                // String.valueOf turns a null exception message into the text "null" rather than
                // passing null to fail.
                runOnUiThread(() -> response.fail(String.valueOf(e.getMessage())));
            }
        });
    }
}
