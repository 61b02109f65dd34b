/*
 * Finishes the host screen on its UI thread; nothing is set on the response, so the page gets no
 * data back.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;

import jsbridge.JsRequest;
import jsbridge.JsResponse;

/**
 * Closes the light app: the screen that shows the page finishes.
 */
public class CloseOperation extends BaseOperation {
    public CloseOperation(Activity activity, Object... args) {
        super(activity, args);
    }

    @Override
    public void handle(JsRequest request, JsResponse response) throws Exception {
        // Posted through the activity, so finish runs on the screen's thread whichever thread the
        // bridge calls from.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                activity.finish();
            }
        });
    }
}
