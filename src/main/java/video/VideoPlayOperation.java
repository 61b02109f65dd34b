package video;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.dornemex.xuntong.lightapp.runtime.sa.operation.BaseNamespacedOperation;
import com.galvonex.utils.StoragePaths;
import com.galvonex.utils.UriUtils;
import com.ten.cyzj.R;

import org.json.JSONObject;

import java.io.File;

import common.ResourceUtils;
import jsbridge.JsRequest;
import jsbridge.JsResponse;

/**
 * video.play: plays the light app's video "localId", or the one at "url", in the device's video
 * player.
 */
public class VideoPlayOperation extends BaseNamespacedOperation {
    public VideoPlayOperation(Activity activity, Object... args) {
        super(activity, args);
    }

    @Override
    public void handle(JsRequest request, JsResponse response) throws Exception {
        JSONObject params = request.getParams() == null ? new JSONObject() : request.getParams();
        Uri uri = null;
        // localId wins when both keys are given; a localId that names no existing file fails
        // rather than falling back to url.
        if (!TextUtils.isEmpty(params.optString("localId"))) {
            // Only the last name part of localId is used, so "../x.mp4" reads "x.mp4" inside the
            // save folder.
            File file = new File(StoragePaths.getSaveDir(getAppId()), new File(params.optString("localId")).getName());
            uri = file.isFile() ? UriUtils.fromFile(file) : null;
        } else if (!TextUtils.isEmpty(params.optString("url"))) {
            uri = Uri.parse(params.optString("url"));
        }
        if (uri == null) {
            response.fail(ResourceUtils.getString(R.string.js_bridge_2));
            return;
        }
        // Read permission is granted only for local files, whose URI the player must be allowed to
        // open; startActivity throws ActivityNotFoundException out of handle when no app matches.
        activity.startActivity(new Intent(Intent.ACTION_VIEW).setDataAndType(uri, "video/*")
                .addFlags(!TextUtils.isEmpty(params.optString("localId")) ? Intent.FLAG_GRANT_READ_URI_PERMISSION : 0));
    }
}
