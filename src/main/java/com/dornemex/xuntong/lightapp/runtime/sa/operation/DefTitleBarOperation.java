/*
 * Sets the title, and optionally a right button, on the title bar from the page's params, on the
 * UI thread. With a button, the call stays async and each tap sends {button:"right"} with the
 * keep-open flag. Without one, the call is answered once with an empty object.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;
import android.text.TextUtils;

import com.melvenix.android.ui.view.TitleBar;

import org.json.JSONObject;

import jsbridge.JsRequest;
import jsbridge.JsResponse;
import webview.TitleBarDelegate;

/**
 * defTitleBar: sets the title bar's "title" and its right button's text ("rightText"); each tap on
 * that button is sent to the call, which stays open, as {button: "right"}.
 */
public class DefTitleBarOperation extends BaseOperation {
    public DefTitleBarOperation(Activity activity, Object... args) {
        super(activity, args);
    }

    @Override
    public void handle(JsRequest request, final JsResponse response) throws Exception {
        final TitleBarDelegate delegate = findParam(TitleBarDelegate.class);
        final TitleBar bar = delegate == null ? null : delegate.getTitleBar();
        if (bar == null) {
            response.fail("no title bar");
            return;
        }
        final JSONObject params = request.getParams() == null ? new JSONObject() : request.getParams();
        response.setAsync(true);
        runOnUiThread(() -> {
            // Only the key's presence is checked, so an empty "title" still replaces the current
            // title; rightText, by contrast, must be non-empty.
            if (params.has("title")) {
                delegate.setTitle(params.optString("title"));
            }
            if (!TextUtils.isEmpty(params.optString("rightText"))) {
                bar.setRightBtnText(params.optString("rightText"));
                bar.setTopRightClickListener(v -> {
                    try {
                        response.sendData(new JSONObject().put("button", "right"), true);
                    } catch (Exception e) {
                        response.fail(e.getMessage());
                    }
                });
            } else {
                try {
                    // Passes false where the tap answers pass true, giving the page a single empty
                    // answer, since no button will ever report.
                    response.sendData(new JSONObject(), false);
                } catch (Exception e) {
                    response.fail(e.getMessage());
                }
            }
        });
    }
}
