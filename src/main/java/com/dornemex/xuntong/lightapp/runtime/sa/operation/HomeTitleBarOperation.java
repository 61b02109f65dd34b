/*
 * Handles a bridge call that installs a home-screen title bar. It requires both a web view
 * provider and a title bar provider, and throws if either is missing. It then parses the request
 * params with Gson into a title bar wrapper and ties the wrapper's click listener to the responder
 * and callback id. The wrapper goes to the title bar provider, and the call answers success.
 * Missing params fail the call instead.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;

import com.google.gson.Gson;
import com.dornemex.xuntong.lightapp.runtime.jsparams.DefHomeMainTitleBarWrapper;
import com.dornemex.xuntong.lightapp.runtime.sa.IllegalArgumentException;
import com.ten.cyzj.R;

import common.ResourceUtils;
import jsbridge.JsRequest;
import jsbridge.JsResponse;
import provider.TitleBarProvider;
import provider.WebViewProvider;

import org.json.JSONObject;

/**
 * 主场景设置顶部栏
 */
public class HomeTitleBarOperation extends ParamOperationBase {

    public HomeTitleBarOperation(Activity activity, Object... params) {
        super(activity, params);
    }

    @Override
    public void execute(JsRequest jsRequest, JsResponse responder)
            throws Exception {
        super.execute(jsRequest, responder);

        WebViewProvider webViewProvider = (WebViewProvider) getProvider(WebViewProvider.class);
        if (webViewProvider == null) {
            throw new IllegalArgumentException(
                    activity.getString(R.string.not_support_use,
                            "IWebViewOperation"));
        }
        TitleBarProvider titleBarProvider = (TitleBarProvider) getProvider(TitleBarProvider.class);
        if (titleBarProvider == null) {
            throw new IllegalArgumentException(
                    ResourceUtils.getString(R.string.not_support_use_by_i_webview_titlebar));
        }
        JSONObject jb = jsRequest.getParams();
        responder.setAsync(true);
        if (jb == null) {
            responder.fail(ResourceUtils.getString(R.string.js_bridge_2));
            return;
        }
        DefHomeMainTitleBarWrapper defHomeMainTitleBarWrapper = new Gson().fromJson(jb.toString(), DefHomeMainTitleBarWrapper.class);
        // The listener is armed with this.responder and the callback id, so a later tap on the bar
        // can still reach the page after this call has already answered success.
        defHomeMainTitleBarWrapper.armClickListener(this.responder, getCallbackId());
        titleBarProvider.setHomeTitleBar(defHomeMainTitleBarWrapper);
        this.responder.success(null);
    }

}
