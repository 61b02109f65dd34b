/*
 * Answers the page with whether the server grants app authority. It marks the response async,
 * sends a HasAppAuthRequest through the shared NetManager, and finishes the response from the
 * listener. Success answers {"appAuth": boolean}, and a network failure passes its error message
 * to fail.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation.cloudoffice;

import android.app.Activity;

import com.dornemex.xuntong.lightapp.runtime.sa.operation.BaseNamespacedOperation;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.newappcenter.request.HasAppAuthRequest;

import org.json.JSONObject;

import jsbridge.JsRequest;
import jsbridge.JsResponse;

/**
 * cloudoffice.checkAppAuth: asks the server whether the user may manage the team's apps and answers
 * {appAuth}.
 */
public class CheckAppAuthOperation extends BaseNamespacedOperation {
    public CheckAppAuthOperation(Activity activity, Object... args) {
        super(activity, args);
    }

    @Override
    public void handle(JsRequest request, final JsResponse response) throws Exception {
        // Set before the request is sent, because handle returns before the listener calls success
        // or fail.
        response.setAsync(true);
        NetManager.getInstance().sendRequest(new HasAppAuthRequest(new Response.Listener<HasAppAuthRequest.AppAuthInfo>() {
            @Override
            protected void onSuccess(HasAppAuthRequest.AppAuthInfo result) {
                try {
                    // JSONObject.put throws the checked JSONException, so the catch turns such a
                    // failure into fail rather than leaving the call unanswered.
                    response.success(new JSONObject().put("appAuth", result.isAppAuth()));
                } catch (Exception e) {
                    response.fail(e.getMessage());
                }
            }

            @Override
            protected void onFail(NetworkException exception) {
                response.fail(exception.getErrorMessage());
            }
        }));
    }
}
