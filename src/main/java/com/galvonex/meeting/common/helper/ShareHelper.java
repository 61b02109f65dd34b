package com.galvonex.meeting.common.helper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.projection.MediaProjectionManager;

/**
 * Shares this member's screen: asks the system for leave to capture it, and tells the callback
 * whether it was given (from then on a share is going on) or the user cancelled.
 */
public class ShareHelper {

    private static final int REQUEST_CODE = 1004;
    private static boolean sharing;

    public interface ShareCallback {
        void onShareResult(boolean success);

        void onShareCancel();
    }

    private ShareCallback callback;

    public static boolean isSharing() {
        return sharing;
    }

    public void show(Activity activity, ShareCallback callback) {
        this.callback = callback;
        MediaProjectionManager manager = (MediaProjectionManager) activity.getSystemService(Context.MEDIA_PROJECTION_SERVICE);
        activity.startActivityForResult(manager.createScreenCaptureIntent(), REQUEST_CODE);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_CODE || callback == null) {
            return;
        }
        if (resultCode == Activity.RESULT_CANCELED) {
            callback.onShareCancel();
        } else {
            sharing = resultCode == Activity.RESULT_OK;
            callback.onShareResult(sharing);
        }
    }
}
