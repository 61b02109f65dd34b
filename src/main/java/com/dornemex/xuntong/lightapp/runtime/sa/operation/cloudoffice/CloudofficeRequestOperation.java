/*
 * Relays a JSON request from the page to the server. It checks for a non-empty "url", sends a
 * JSONRequest whose body is the page's "data" as text, and answers with the server's reply. The
 * reply is parsed as JSON where nextValue succeeds and otherwise returned as the raw string. A
 * network failure answers fail with its error message.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation.cloudoffice;

import android.app.Activity;
import android.text.TextUtils;

import com.dornemex.xuntong.lightapp.runtime.sa.operation.BaseNamespacedOperation;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.request.JSONRequest;
import com.ten.cyzj.R;

import org.json.JSONObject;
import org.json.JSONTokener;

import common.ResourceUtils;
import jsbridge.JsRequest;
import jsbridge.JsResponse;

/**
 * cloudoffice.request: posts the page's "data" (JSON) to the app server's "url" path with the
 * user's sign-in, and answers the server's data.
 */
public class CloudofficeRequestOperation extends BaseNamespacedOperation {
    public CloudofficeRequestOperation(Activity activity, Object... args) {
        super(activity, args);
    }

    @Override
    public void handle(JsRequest request, final JsResponse response) throws Exception {
        JSONObject params = request.getParams();
        // optString gives an empty string for a missing key, so an absent url and an empty one
        // both fail here with the generic bridge message.
        if (params == null || TextUtils.isEmpty(params.optString("url"))) {
            response.fail(ResourceUtils.getString(R.string.js_bridge_2));
            return;
        }
        Object data = params.opt("data");
        response.setAsync(true);
        NetManager.getInstance().sendRequest(new JSONRequest(params.getString("url"),
                data == null ? "{}" : data.toString(), new Response.Listener<String>() {
            @Override
            protected void onSuccess(String result) {
                try {
                    // nextValue turns "{...}" into a JSONObject, "[...]" into a JSONArray and a
                    // bare number or literal into its value. If nextValue throws, the reply is
                    // answered unparsed, and a null reply is answered as null.
                    response.success(result == null ? null : new JSONTokener(result).nextValue());
                } catch (Exception e) {
                    response.success(result);
                }
            }

            @Override
            protected void onFail(NetworkException exception) {
                response.fail(exception.getErrorMessage());
            }
        }));
    }
}
