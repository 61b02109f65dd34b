/*
 * Opens a page in a new web screen. It requires a non-empty "url", then opens it through
 * LightAppUIHelper, either as a plain url or, when "appId" is non-empty, as that light app's page.
 * The optional "title" goes to either path, and on success the response is left untouched.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation.cloudoffice;

import android.app.Activity;
import android.text.TextUtils;

import com.dornemex.xuntong.lightapp.runtime.sa.operation.BaseNamespacedOperation;
import com.galvonex.web.ui.LightAppUIHelper;
import com.ten.cyzj.R;

import org.json.JSONObject;

import common.ResourceUtils;
import jsbridge.JsRequest;
import jsbridge.JsResponse;

/**
 * ui.navigate: opens the page "url" in a new web screen titled "title", as the light app "appId"
 * when one is given.
 */
public class UiNavigateOperation extends BaseNamespacedOperation {
    public UiNavigateOperation(Activity activity, Object... args) {
        super(activity, args);
    }

    @Override
    public void handle(JsRequest request, JsResponse response) throws Exception {
        JSONObject params = request.getParams();
        // optString gives an empty string for a missing key, so an absent url and an empty one
        // both fail here.
        if (params == null || TextUtils.isEmpty(params.optString("url"))) {
            response.fail(ResourceUtils.getString(R.string.js_bridge_2));
            return;
        }
        // An empty or missing appId picks goToUrl. Otherwise goToApp takes appId, title, url in
        // that order, unlike goToUrl's url then title. A missing title is passed as an empty
        // string.
        if (TextUtils.isEmpty(params.optString("appId"))) {
            LightAppUIHelper.goToUrl(activity, params.getString("url"), params.optString("title"));
        } else {
            LightAppUIHelper.goToApp(activity, params.getString("appId"), params.optString("title"), params.getString("url"));
        }
    }
}
