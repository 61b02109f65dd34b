/*
 * Sets or clears the window's keep-screen-on flag on the UI thread, from the boolean parameter
 * "keepScreenOn".
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;
import android.view.WindowManager;

import jsbridge.JsRequest;
import jsbridge.JsResponse;

/**
 * Keeps the screen on while the page is shown ("keepScreenOn": true), or lets it turn off again.
 */
public class KeepScreenOnOperation extends BaseOperation {
    public KeepScreenOnOperation(Activity activity, Object... args) {
        super(activity, args);
    }

    @Override
    public void handle(JsRequest request, JsResponse response) throws Exception {
        // Absent params or an absent key read as false, so a bare call clears the flag.
        final boolean keepOn = request.getParams() != null && request.getParams().optBoolean("keepScreenOn");
        // Window flags are changed on the UI thread; keepOn is final so the Runnable can use it.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (keepOn) {
                    activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                } else {
                    activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                }
            }
        });
    }
}
