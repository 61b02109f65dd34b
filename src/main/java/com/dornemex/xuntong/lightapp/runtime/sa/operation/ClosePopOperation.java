/*
 * Removes the right-hand title bar button that createPop set up, and fails the call when neither a
 * title bar delegate nor a bar can be found.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;
import android.view.View;

import com.melvenix.android.ui.view.TitleBar;

import jsbridge.JsRequest;
import jsbridge.JsResponse;
import webview.TitleBarDelegate;

/**
 * closePop: takes away the menu button that createPop put on the title bar.
 */
public class ClosePopOperation extends BaseOperation {
    public ClosePopOperation(Activity activity, Object... args) {
        super(activity, args);
    }

    @Override
    public void handle(JsRequest request, JsResponse response) throws Exception {
        TitleBarDelegate delegate = findParam(TitleBarDelegate.class);
        final TitleBar bar = delegate == null ? null : delegate.getTitleBar();
        if (bar == null) {
            response.fail("no title bar");
            return;
        }
        // Hiding the button alone would keep its old listener; clearing the listener too means the
        // earlier createPop menu no longer opens from that spot.
        runOnUiThread(() -> {
            bar.setRightBtnStatus(View.GONE);
            bar.setTopRightClickListener(null);
        });
    }
}
