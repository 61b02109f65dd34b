/*
 * Reloads the operation's web view on the UI thread. When asked, it first clears cookies through
 * WebCookieManager and the web view's cache. Both flags default to false, so null params or an
 * empty object give a plain reload.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;

import com.galvonex.web.view.CacheableWebView;

import org.json.JSONObject;

import webcore.WebCookieManager;
import jsbridge.JsRequest;
import jsbridge.JsResponse;
import logging.Logger;

public class ReloadUrlOperation extends BaseOperation {

    public ReloadUrlOperation(Activity activity, Object... args) {
        super(activity, args);
    }

    @Override
    public void handle(final JsRequest jsRequest, final JsResponse jsResponse) throws Exception {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                JSONObject jsonObject = jsRequest.getParams();
                if (jsonObject != null) {
                    // Cookies are cleared before the reload so that the reloaded page loads
                    // without them.
                    if (jsonObject.optBoolean("clearCookie", false)) {
                        Logger.log("ReloadUrlOperation", "clearCookie");
                        WebCookieManager.getInstance().clearCookies();
                    }
                    if (jsonObject.optBoolean("clearCache", false)) {
                        Logger.log("ReloadUrlOperation", "clearCache");
                        // The cache is cleared only for a CacheableWebView. Any other web view
                        // skips this step, and only "clearCache" is logged.
                        if (getWebView() instanceof CacheableWebView) {
                            Logger.log("ReloadUrlOperation", "clearCache done");
                            ((CacheableWebView) getWebView()).clearCache(true);
                        }
                    }
                }
                Logger.log("ReloadUrlOperation", "reload");
                // The reload runs whatever the flags are.
                getWebView().reload();
            }

        });
    }

}
