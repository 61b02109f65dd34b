/*
 * Undoes a custom title-bar menu and back handling for the page. It hides the title bar's right
 * button and removes its click listener on the UI thread, then switches off the back-key
 * interception through the intercept handler.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;
import android.view.View;

import com.melvenix.android.ui.view.TitleBar;

import jsbridge.JsRequest;
import jsbridge.JsResponse;
import provider.InterceptHandler;
import webview.TitleBarDelegate;

/**
 * resetTitlePopAndDefBack: undoes createPop and defback: the title bar's menu button goes, and the
 * back key closes the page again.
 */
public class ResetTitlePopAndDefBackOperation extends BaseOperation {
    public ResetTitlePopAndDefBackOperation(Activity activity, Object... args) {
        super(activity, args);
    }

    @Override
    public void handle(JsRequest request, JsResponse response) throws Exception {
        // Either lookup may give null; without a title bar the bar step is skipped and only the
        // intercept is reset.
        TitleBarDelegate delegate = findParam(TitleBarDelegate.class);
        final TitleBar bar = delegate == null ? null : delegate.getTitleBar();
        if (bar != null) {
            // The view changes run on the UI thread; clearing the listener means a later tap does
            // nothing even if the button is shown again.
            runOnUiThread(() -> {
                bar.setRightBtnStatus(View.GONE);
                bar.setTopRightClickListener(null);
            });
        }
        InterceptHandler handler = getHandler(InterceptHandler.class);
        if (handler != null) {
            // The handler receives the response with interception turned off, so the page's own
            // back press is no longer intercepted.
            handler.setIntercept(false, response);
        }
    }
}
