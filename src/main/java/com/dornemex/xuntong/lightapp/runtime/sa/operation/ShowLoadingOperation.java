/*
 * Shows or hides the shared loading dialog on the UI thread, as the request asks.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;

import org.json.JSONObject;

import common.LoadingDialogManager;
import jsbridge.JsRequest;
import jsbridge.JsResponse;

/**
 * Shows the loading dialog over the page with the given text, or hides it when "isShow" is false.
 */
public class ShowLoadingOperation extends BaseOperation {
    public ShowLoadingOperation(Activity activity, Object... args) {
        super(activity, args);
    }

    @Override
    public void handle(JsRequest request, JsResponse response) throws Exception {
        // A null params becomes an empty object, so isShow defaults to true and the text to an
        // empty string.
        final JSONObject params = request.getParams() == null ? new JSONObject() : request.getParams();
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Both branches run on the UI thread because the dialog belongs to the activity's
                // views.
                if (params.optBoolean("isShow", true)) {
                    LoadingDialogManager.getInstance().show(activity, params.optString("text"));
                } else {
                    LoadingDialogManager.getInstance().dismiss();
                }
            }
        });
    }
}
