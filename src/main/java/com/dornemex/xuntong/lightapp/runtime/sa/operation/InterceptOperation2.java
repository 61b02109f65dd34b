/*
 * Looks up the InterceptHandler attached to this operation and passes it the flag together with
 * the response, so the handler sends the reply.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;

import org.json.JSONObject;

import jsbridge.JsRequest;
import jsbridge.JsResponse;
import provider.InterceptHandler;

/**
 * 将页面传入的 intercept 标志交给 InterceptHandler 处理
 */
public class InterceptOperation2 extends BaseOperation {

    public InterceptOperation2(Activity activity, Object... args) {
        super(activity, args);
    }

    @Override
    public void handle(JsRequest jsRequest, JsResponse jsResponse) throws Exception {
        jsResponse.setManualCallback(true);

        InterceptHandler interceptHandler = getHandler(InterceptHandler.class);
        // Without a registered handler the request fails with an empty message.
        if (interceptHandler == null) {
            jsResponse.fail("");
            return;
        }

        JSONObject jsonObject = jsRequest.getParams();
        // Missing params or a missing key both give true; only {"intercept":false} turns
        // interception off.
        boolean intercept = true;
        if (jsonObject != null) {
            intercept = jsonObject.optBoolean("intercept", true);
        }

        interceptHandler.setIntercept(intercept, jsResponse);

    }

}
