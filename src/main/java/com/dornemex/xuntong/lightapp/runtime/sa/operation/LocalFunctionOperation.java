package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;

import com.galvonex.framework.router.Router2;
import com.ten.cyzj.R;

import org.json.JSONObject;

import java.util.Iterator;

import common.ResourceUtils;
import jsbridge.JsRequest;
import jsbridge.JsResponse;

/**
 * localFunction: opens the app's own function that the page names ("name", with its other params),
 * through the route cloudhub://localFunction, as the workbench opens its check-in.
 */
public class LocalFunctionOperation extends BaseOperation {
    public LocalFunctionOperation(Activity activity, Object... args) {
        super(activity, args);
    }

    @Override
    public void handle(JsRequest request, JsResponse response) throws Exception {
        JSONObject params = request.getParams();
        if (params == null || TextUtils.isEmpty(params.optString("name"))) {
            response.fail(ResourceUtils.getString(R.string.js_bridge_2));
            return;
        }
        Uri.Builder uri = Uri.parse("cloudhub://localFunction").buildUpon();
        for (Iterator<String> keys = params.keys(); keys.hasNext(); ) {
            String key = keys.next();
            uri.appendQueryParameter(key, params.optString(key));
        }
        Router2.open(activity, uri.build().toString()).navigate();
    }
}
