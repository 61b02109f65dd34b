/*
 * Triggers the title bar action of the hosting page and throws when the host offers no
 * TitleBarDelegate.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;

import com.ten.cyzj.R;

import common.ResourceUtils;
import jsbridge.JsRequest;
import jsbridge.JsResponse;
import webview.TitleBarDelegate;

public class InvokeTitleBarOperation extends Operation {

    public InvokeTitleBarOperation(Activity activity, Object... args) {
        super(activity, args);
    }

    @Override
    public void invoke(JsRequest request, JsResponse response) throws Exception {
        final TitleBarDelegate delegate = (TitleBarDelegate) findDelegate(TitleBarDelegate.class);
        if (delegate == null) {
            throw new com.dornemex.xuntong.lightapp.runtime.sa.IllegalArgumentException(ResourceUtils.getString(R.string.not_support_use_by_i_webview_titlebar));
        }
        // The action runs on the main thread and is skipped when the delegate currently has no
        // title bar.
        runOnMainThread(new Runnable() {

            @Override
            public void run() {
                if (delegate.getTitleBar() != null) {
                    delegate.getTitleBar().performAction();
                }
            }
        });
    }

}
