/*
 * Sets the host title bar's text from the request's title param. execute looks up a
 * TitleBarDelegate among the hosts and throws the bridge's IllegalArgumentException when there is
 * none or when params are missing. It then applies the title on the UI thread.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;

import com.ten.cyzj.R;

import common.ResourceUtils;
import jsbridge.JsRequest;
import jsbridge.JsResponse;
import webview.TitleBarDelegate;

/**
 * 设置网页标题
 *
 */
public class SetTitleBridge extends BaseOperation {
    public SetTitleBridge(Activity activity, Object... hosts) {
        super(activity, hosts);
    }

    @Override
    public void execute(final JsRequest request, JsResponse responder) throws Exception {

        final TitleBarDelegate titleBar = (TitleBarDelegate) findHost(TitleBarDelegate.class);

        if (titleBar == null) {
            throw new com.dornemex.xuntong.lightapp.runtime.sa.IllegalArgumentException(ResourceUtils.getString(R.string.not_support_use_by_i_webview_titlebar));
        }
        if (request.getParams() == null) {
            throw new com.dornemex.xuntong.lightapp.runtime.sa.IllegalArgumentException(ResourceUtils.getString(R.string.js_bridge_2));
        }
        // getString throws a JSONException when title is absent, so no title change is posted in
        // that case.
        final String title = request.getParams().getString("title");
        runOnUi(new Runnable() {
            @Override
            public void run() {
                titleBar.setTitle(title);
            }
        });
    }
}
