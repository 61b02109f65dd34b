/*
 * Shows the camera-or-album dialog, copies each picture the user returns into the light app's save
 * folder, and answers with the copies' names. The MediaPicker is kept in a field because it drives
 * its own activities: onActivityResult forwards every result to it, and it calls back onUris with
 * the pictures and onFinish when it closes. handle must run before any result can be routed,
 * because the field is null until then.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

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
 * selectPic: lets the user take a photo or pick from the album ("isMulti" for several), copies the
 * pictures into the light app's files and answers their localIds.
 */
public class SelectPicOperation extends BaseOperation implements ActivityResultListener {
    /**
     * Set by handle and read by onActivityResult; a newer call replaces it.
     */
    private MediaPicker picker;

    public SelectPicOperation(Activity activity, Object... args) {
        super(activity, args);
    }

    @Override
    public void handle(JsRequest request, final JsResponse response) throws Exception {
        // Missing params or a missing "isMulti" give single selection.
        final boolean multi = request.getParams() != null && request.getParams().optBoolean("isMulti");
        final String dir = StoragePaths.getSaveDir(getAppId());
        response.setAsync(true);
        picker = new MediaPicker(activity).setCallback(new MediaPicker.Callback() {
            @Override
            public void onFinish(boolean isCancel) {
                // It fails only when nothing has been sent yet, so a finish that comes after
                // onUris has answered leaves that answer in place.
                if (!response.isSent()) {
                    response.fail(ResourceUtils.getString(R.string.user_cancel));
                }
            }

            @Override
            public void onUris(List<Uri> uris) {
                try {
                    JSONArray localIds = new JSONArray();
                    for (Uri uri : uris) {
                        // Each copy is named "pic_<nanoTime>.jpg" whatever the source type; that
                        // name becomes the localId.
                        File copy = new File(dir, "pic_" + System.nanoTime() + ".jpg");
                        // The content resolver reads the URI, so album entries work without a file
                        // path; try-with-resources closes the stream even when the copy fails.
                        try (InputStream in = activity.getContentResolver().openInputStream(uri)) {
                            Files.copy(in, copy.toPath(), StandardCopyOption.REPLACE_EXISTING);
                        }
                        localIds.put(copy.getName());
                    }
                    response.success(new JSONObject().put("localIds", localIds));
                } catch (Exception e) {
                    response.fail(String.valueOf(e.getMessage()));
                }
            }

            @Override
            public void onVideoPermissionDenied() {
            }
        });
        // The dialog is shown on the UI thread because handle may run on another thread.
        runOnUiThread(() -> picker.showCameraAlbumDialog(false, multi));
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        // Returns false while no picker exists yet, leaving the result to other listeners.
        return picker != null && picker.onActivityResult(requestCode, resultCode, data);
    }
}
