/*
 * Starts the screen holding the user's own files, with no parameters read and no data answered.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;
import android.content.Intent;

import com.melvenix.android.ui.activity.MyFileActivity;

import jsbridge.JsRequest;
import jsbridge.JsResponse;

/**
 * gotoMyFile: opens the user's own files.
 */
public class GotoMyFileOperation extends BaseOperation {
    public GotoMyFileOperation(Activity activity, Object... args) {
        super(activity, args);
    }

    @Override
    public void handle(JsRequest request, JsResponse response) throws Exception {
        // The activity is started directly from handle, with no switch to the UI thread.
        activity.startActivity(new Intent(activity, MyFileActivity.class));
    }
}
