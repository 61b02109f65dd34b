/*
 * Resets the title bar through the TitleBarHandler attached to this operation, with the reset
 * posted to the UI thread. Without that handler it throws IllegalArgumentException carrying the
 * not_support_use_by_i_webview_titlebar message, so the reset is never posted.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;

import com.ten.cyzj.R;

import common.ResourceUtils;
import jsbridge.JsRequest;
import jsbridge.JsResponse;
import webapi.TitleBarHandler;

public class TitleBarOperation extends BaseOperation {

    @Override
    public void handle(JsRequest jsRequest, JsResponse jsResponse) throws Exception {
        final TitleBarHandler titleBarHandler = getHandler(TitleBarHandler.class);
        if (titleBarHandler == null) {
            // 只能由 IWebview.titleBar 调用
            throw new IllegalArgumentException(ResourceUtils.getString(R.string.not_support_use_by_i_webview_titlebar));
        }
        // Only the reset runs on the UI thread; the handler check above runs on the calling
        // thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                titleBarHandler.onReset();
            }
        });
    }

    public TitleBarOperation(Activity activity, Object... args) {
        super(activity, args);
    }
}
