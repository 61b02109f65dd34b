/*
 * Maps the "orientation" parameter to an activity orientation and applies it on the UI thread.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;
import android.content.pm.ActivityInfo;

import jsbridge.JsRequest;
import jsbridge.JsResponse;

/**
 * Turns the page's screen: "orientation" "landscape" or "portrait"; any other value lets the
 * screen follow the device again.
 */
public class RotateUiOperation extends BaseOperation {
    public RotateUiOperation(Activity activity, Object... args) {
        super(activity, args);
    }

    @Override
    public void handle(JsRequest request, JsResponse response) throws Exception {
        String orientation = request.getParams() == null ? "" : request.getParams().optString("orientation");
        // Matching is exact and case-sensitive: "Landscape", "", or missing params all give
        // SCREEN_ORIENTATION_UNSPECIFIED, which returns control to the device.
        final int requested = "landscape".equals(orientation) ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                : "portrait".equals(orientation) ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                : ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // setRequestedOrientation may recreate the activity when the orientation actually
                // changes.
                activity.setRequestedOrientation(requested);
            }
        });
    }
}
