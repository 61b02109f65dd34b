/*
 * Opens a page inside the app from the "uri" request parameter. The route is first tried through
 * ServiceLocator inside a posted task, and its Result decides whether Router2 is tried next. The
 * bridge is answered from whichever callback finishes. Requests with no parameters or no "uri" key
 * fail with the js_bridge_2 message.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;
import android.os.Bundle;

import androidx.annotation.NonNull;

import jsbridge.JsRequest;
import jsbridge.JsResponse;
import app.bridge2.Callback;
import common.ResourceUtils;
import logging.Logger;
import locator.ServiceLocator;

import com.didi.drouter.router.Result;
import com.ten.cyzj.R;
import com.galvonex.framework.router.Router2;

/**
 * 打开页面。
 */
@SuppressWarnings("unused")
public class OpenUriOperation extends BaseOperation {
    private static final String TAG = "q";

    public OpenUriOperation(final Activity activity, final Object... params) {
        super(activity, params);
    }

    @Override
    public void invoke(final JsRequest request, final JsResponse response) throws Exception {
        // Kept open because the answer arrives asynchronously from the router callbacks.
        responder.setKeepCallback(true);

        // Only the key's presence is checked here. A present value that is not a string is read in
        // its string form by optString.
        if (request.getParams() != null && request.getParams().has("uri")) {
            postTask(new Runnable() {
                @Override
                public void run() {
                    final String uri = request.getParams().optString("uri", "");
                    // Bundle.EMPTY is passed, so no extras travel with the route.
                    ServiceLocator.route(activity, uri, Bundle.EMPTY, new ServiceLocator.ResultCallback() {
                        @Override
                        public void onResult(@NonNull Result output) {
                            Logger.info(TAG, "onResult: " + output.getRouterSize());
                            // Router2 is tried only when output.getRouterSize() returns 0. A Router2 failure
                            // is sent as an empty error message.
                            if (output.getRouterSize() == 0) {
                                Router2.open(activity, uri).then(new Callback() {
                                    @Override
                                    public void onCallback(boolean success, Object result) {
                                        if (success) {
                                            responder.setResult(null);
                                        } else {
                                            responder.fail("");
                                        }
                                    }
                                });
                            } else {
                                // Any other getRouterSize() value counts as success with a null result.
                                responder.setResult(null);
                            }
                        }
                    });
                }
            });
        } else {
            responder.fail(ResourceUtils.getString(R.string.js_bridge_2));
        }
    }
}
