/*
 * Downloads a document-store video for the page. It checks serverId, picks a file in the light
 * app's save folder and marks the response async. The download runs on a background thread, and
 * the result is reported back on the UI thread.
 */
package video;

import android.app.Activity;
import android.text.TextUtils;

import com.dornemex.xuntong.lightapp.runtime.sa.operation.BaseNamespacedOperation;
import com.galvonex.utils.StoragePaths;
import com.ten.cyzj.R;

import org.json.JSONObject;

import java.io.File;

import common.ResourceUtils;
import jsbridge.JsRequest;
import jsbridge.JsResponse;

/**
 * video.download: fetches the video "serverId" from the document store into the light app's files
 * and answers its localId.
 */
public class VideoDownloadOperation extends BaseNamespacedOperation {
    public VideoDownloadOperation(Activity activity, Object... args) {
        super(activity, args);
    }

    @Override
    public void handle(JsRequest request, final JsResponse response) throws Exception {
        // With a null default, optString gives null for a missing key, which the emptiness check
        // turns into the generic bridge error.
        final String serverId = request.getParams() == null ? null : request.getParams().optString("serverId", null);
        if (TextUtils.isEmpty(serverId)) {
            response.fail(ResourceUtils.getString(R.string.js_bridge_2));
            return;
        }
        // Non-word characters are dropped from the id, so "ab/c-1" becomes "video_abc1.mp4" and
        // the file stays in the save folder.
        final File file = new File(StoragePaths.getSaveDir(getAppId()), "video_" + serverId.replaceAll("\\W", "") + ".mp4");
        // Marked async before the background work starts, so the bridge waits for the later
        // success or fail call.
        response.setAsync(true);
        runInBackground(() -> {
            try {
                downloadDocument(serverId, file);
                // localId is only the file name; play and upload resolve it again against the same
                // save folder.
                JSONObject answer = new JSONObject().put("localId", file.getName()).put("size", file.length());
                runOnUiThread(() -> response.success(answer));
            } catch (Exception e) {
                runOnUiThread(() -> response.fail(String.valueOf(e.getMessage())));
            }
        });
    }
}
