/*
 * Opens a different light app once an "appId" is present, switching to the UI thread for the
 * navigation and passing the optional name and page url through as they stand.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;
import android.text.TextUtils;

import com.galvonex.web.ui.LightAppUIHelper;
import com.ten.cyzj.R;

import org.json.JSONObject;

import common.ResourceUtils;
import jsbridge.JsRequest;
import jsbridge.JsResponse;

/**
 * Opens another light app ("appId"), at its page "url" when one is given, titled "appName".
 */
public class GotoLightAppOperation extends BaseOperation {
    public GotoLightAppOperation(Activity activity, Object... args) {
        super(activity, args);
    }

    @Override
    public void handle(JsRequest request, JsResponse response) throws Exception {
        final JSONObject params = request.getParams();
        // An empty appId, like absent params, fails at once; appName and url are not checked and
        // go on as optString gives them, "" when missing.
        if (params == null || TextUtils.isEmpty(params.optString("appId"))) {
            response.fail(ResourceUtils.getString(R.string.js_bridge_2));
            return;
        }
        // The navigation runs on the UI thread because handle may be called off it; params is
        // final so the Runnable can read it later.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LightAppUIHelper.goToApp(activity, params.optString("appId"), params.optString("appName"),
                        params.optString("url"));
            }
        });
    }
}
