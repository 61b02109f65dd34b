/*
 * Lets a page turn interception on or off by reading an intercept flag (false when absent) and
 * handing it, together with the responder, to the InterceptHandler provider; when no handler
 * exists the call fails with a not-supported message.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;

import com.ten.cyzj.R;

import common.ResourceUtils;
import jsbridge.JsRequest;
import jsbridge.JsResponse;
import provider.InterceptHandler;

import org.json.JSONObject;

public class InterceptOperation extends BaseOperation {
    public InterceptOperation(Activity activity, Object... params) {

        super(activity, params);

    }

    @Override
    public void execute(JsRequest jsRequest, JsResponse responder) throws Exception {
        responder.setAsync(true);
        JSONObject jsonObject = jsRequest.getParams();
        if (jsonObject == null) {
            responder.fail(ResourceUtils.getString(R.string.js_bridge_2));
            return;
        }
        boolean isIntercept = jsonObject.optBoolean("intercept", false);
        InterceptHandler interceptHandler = (InterceptHandler) getProvider(InterceptHandler.class);
        if (interceptHandler != null) {
            // The handler receives the responder and must answer the page itself; this method
            // sends nothing on this path.
            interceptHandler.setIntercept(isIntercept, responder);
        } else {
            responder.fail(ResourceUtils.formatString(R.string.not_support_use, "defClose"));
        }
    }

}
