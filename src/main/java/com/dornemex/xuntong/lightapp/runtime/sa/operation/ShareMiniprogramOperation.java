/*
 * Builds a plain-text share intent bound to WeChat's package and starts it, and fails when no
 * activity in that package can take it.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;
import android.content.Intent;

import com.ten.cyzj.R;

import org.json.JSONObject;

import common.ResourceUtils;
import jsbridge.JsRequest;
import jsbridge.JsResponse;

/**
 * shareMiniprogram: shares the page's mini program ("title", "webpageUrl") to WeChat, where WeChat
 * is on the device.
 */
public class ShareMiniprogramOperation extends BaseOperation {
    /**
     * The package name serves both to target the share and to test whether WeChat is installed.
     */
    static final String WECHAT = "com.tencent.mm";

    public ShareMiniprogramOperation(Activity activity, Object... args) {
        super(activity, args);
    }

    @Override
    public void handle(JsRequest request, JsResponse response) throws Exception {
        JSONObject params = request.getParams() == null ? new JSONObject() : request.getParams();
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain").setPackage(WECHAT)
                .putExtra(Intent.EXTRA_TEXT, (params.optString("title") + "\n" + params.optString("webpageUrl")).trim());
        // resolveActivity returns null when no activity in that package handles the intent.
        if (send.resolveActivity(activity.getPackageManager()) == null) {
            response.fail(ResourceUtils.getString(R.string.wechat_not_installed));
            return;
        }
        activity.startActivity(send);
    }
}
