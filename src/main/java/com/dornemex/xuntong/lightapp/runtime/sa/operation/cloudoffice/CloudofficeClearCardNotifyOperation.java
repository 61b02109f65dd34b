/*
 * Forwards the page's clear-card signal to a CloudOfficeListener that the host registered. It
 * finds the WebViewHelper among the operation's args, asks it for the controller keyed by this
 * class, and calls onCardCleared on the UI thread. With no helper or no matching listener, it
 * throws the runtime package's IllegalArgumentException with a formatted not-supported message.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation.cloudoffice;

import android.app.Activity;

import com.dornemex.xuntong.lightapp.runtime.sa.IllegalArgumentException;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.BaseNamespacedOperation;
import com.ten.cyzj.R;

import common.ResourceUtils;
import jsbridge.JsRequest;
import jsbridge.JsResponse;
import vc.CloudOfficeListener;
import webcore.WebViewHelper;

/**
 * The page operation "cloudoffice.clearCardNotify": the page clears its card notice, and the host's listener, which the
 * host registers under this class with WebViewHelper.registerOperationListener, is told.
 */
public class CloudofficeClearCardNotifyOperation extends BaseNamespacedOperation {
    public CloudofficeClearCardNotifyOperation(Activity activity, Object... args) {
        super(activity, args);
    }

    @Override
    public void handle(JsRequest request, JsResponse response) throws Exception {
        WebViewHelper helper = findParam(WebViewHelper.class);
        final Object listener = helper == null ? null : helper.findController(getClass());
        // instanceof is false for null as well, so a missing helper, a missing listener and a
        // listener of the wrong type all end here.
        if (!(listener instanceof CloudOfficeListener)) {
            throw new IllegalArgumentException(ResourceUtils.formatString(R.string.not_support_use, getClass().getName()));
        }
        // The listener runs on the UI thread, and handle returns without touching the response.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ((CloudOfficeListener) listener).onCardCleared();
            }
        });
    }
}
