/*
 * Asks the server to take the user out of the company identified by Me.get().open_eid, and on
 * success answers the page and then switches the app to the empty enterprise id.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;

import com.dornemex.eas.eclite.model.Me;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.request.JSONRequest;

import org.json.JSONObject;

import common.ActivityUtils;
import jsbridge.JsRequest;
import jsbridge.JsResponse;

/**
 * quitCompany: the user leaves the company the app is signed in to, on the server; the app then
 * goes on without a company.
 */
public class QuitCompanyOperation extends BaseOperation {
    public QuitCompanyOperation(Activity activity, Object... args) {
        super(activity, args);
    }

    @Override
    public void handle(JsRequest request, final JsResponse response) throws Exception {
        // Async, since the answer waits for the network listener.
        response.setAsync(true);
        String body = new JSONObject().put("eid", Me.get().open_eid).toString();
        NetManager.getInstance().sendRequest(new JSONRequest("openaccess/user/quitCompany", body, new Response.Listener<String>() {
            @Override
            protected void onSuccess(String result) {
                // The page is answered first, before switchEnterprise changes the app's enterprise
                // to "".
                response.success(null);
                ActivityUtils.switchEnterprise(activity, "");
            }

            @Override
            protected void onFail(NetworkException exception) {
                response.fail(exception.getErrorMessage());
            }
        }));
    }
}
