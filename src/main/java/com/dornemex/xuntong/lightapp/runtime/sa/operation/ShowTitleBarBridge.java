/*
 * Shows or hides the title bar of the TitleBarDelegate host that onExecute receives, passing
 * isShow to setTitleBarVisible; missing params or a missing isShow hide the bar.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;

import jsbridge.JsRequest;
import jsbridge.JsResponse;
import webview.TitleBarDelegate;

/**
 * 显示或隐藏标题栏
 *
 */
public class ShowTitleBarBridge extends TypedOperation<TitleBarDelegate> {
    public ShowTitleBarBridge(Activity activity, Object... hosts) {
        super(activity, hosts);
    }

    @Override
    protected Class<TitleBarDelegate> getTargetClass() {
        return TitleBarDelegate.class;
    }

    @Override
    protected void onExecute(JsRequest request, JsResponse responder, TitleBarDelegate host) {
        boolean show = request.getParams() != null ? request.getParams().optBoolean("isShow") : false;
        host.setTitleBarVisible(show);
    }
}
