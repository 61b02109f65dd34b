package com.dornemex.xuntong.lightapp.runtime.sa.operation.cloudoffice;

import android.app.Activity;

import com.dornemex.xuntong.lightapp.runtime.sa.operation.BaseNamespacedOperation;

import jsbridge.JsRequest;
import jsbridge.JsResponse;

/**
 * cloudoffice.textShareClosed: the page that edits the workbench's shared text is done; its screen
 * closes and the workbench shows again.
 */
public class CloudofficeTextShareClosedOperation extends BaseNamespacedOperation {
    public CloudofficeTextShareClosedOperation(Activity activity, Object... args) {
        super(activity, args);
    }

    @Override
    public void handle(JsRequest request, JsResponse response) throws Exception {
        runOnUiThread(activity::finish);
    }
}
