/*
 * Lets the page pick or record videos through a MediaPicker. handle builds the picker with a
 * callback and starts it on the UI thread, and the host passes activity results back through
 * onActivityResult. The callback copies each chosen video into the light app's save folder and
 * answers their names and sizes. Subclasses change only how the picker opens, by overriding start.
 */
package video;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.dornemex.xuntong.lightapp.runtime.sa.operation.BaseNamespacedOperation;
import com.galvonex.utils.StoragePaths;
import com.ten.cyzj.R;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.List;

import common.ResourceUtils;
import jsbridge.JsRequest;
import jsbridge.JsResponse;
import kd.ActivityResultListener;
import picker.MediaPicker;

/**
 * video.select: lets the user pick videos of the device ("isMulti" for several), copies them into
 * the light app's files and answers them as videos [{localId, size}].
 */
public class VideoSelectOperation extends BaseNamespacedOperation implements ActivityResultListener {
    /**
     * Built anew by each handle call; onActivityResult reports false until then.
     */
    protected MediaPicker picker;

    public VideoSelectOperation(Activity activity, Object... args) {
        super(activity, args);
    }

    @Override
    public void handle(JsRequest request, final JsResponse response) throws Exception {
        final String dir = StoragePaths.getSaveDir(getAppId());
        response.setAsync(true);
        picker = new MediaPicker(activity).setCallback(new MediaPicker.Callback() {
            @Override
            public void onFinish(boolean isCancel) {
                // The isSent check keeps a cancel from sending a second reply when onUris or the
                // permission callback has already answered.
                if (!response.isSent()) {
                    response.fail(ResourceUtils.getString(R.string.user_cancel));
                }
            }

            @Override
            public void onUris(List<Uri> uris) {
                try {
                    JSONArray videos = new JSONArray();
                    for (Uri uri : uris) {
                        // A fresh nanoTime name per video keeps the copies of several picks apart
                        // in the save folder.
                        File copy = new File(dir, "video_" + System.nanoTime() + ".mp4");
                        try (InputStream in = activity.getContentResolver().openInputStream(uri)) {
                            // The input stream is closed after each copy; any failure ends the
                            // loop and fails the whole request, leaving earlier copies on disk.
                            Files.copy(in, copy.toPath(), StandardCopyOption.REPLACE_EXISTING);
                        }
                        videos.put(new JSONObject().put("localId", copy.getName()).put("size", copy.length()));
                    }
                    response.success(new JSONObject().put("videos", videos));
                } catch (Exception e) {
                    response.fail(String.valueOf(e.getMessage()));
                }
            }

            @Override
            public void onVideoPermissionDenied() {
                response.fail("no permission to record");
            }
        });
        // optBoolean reads a missing isMulti as false, so one video is picked by default.
        final boolean multi = request.getParams() != null && request.getParams().optBoolean("isMulti");
        // start is the hook subclasses override, so this one posted call opens either the picker
        // or the camera.
        runOnUiThread(() -> start(multi));
    }

    /** Opens the picker. */
    protected void start(boolean multi) {
        picker.pickVideo(multi);
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        // False before handle has built a picker; otherwise the picker decides whether the result
        // was its own.
        return picker != null && picker.onActivityResult(requestCode, resultCode, data);
    }
}
