/*
 * Answers a JS query for feature flags. For each id in the request's "features" array it adds at
 * most one entry to a response object, then sends that object. Three ids are decided locally. Any
 * other id is looked up through DelegateHelper and left out when the lookup returns null.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;

import com.ten.cyzj.R;
import com.galvonex.delegate.DelegateHelper;

import org.json.JSONArray;
import org.json.JSONObject;

import jsbridge.JsRequest;
import jsbridge.JsResponse;
import app.prefs.TeamConfig;
import common.ResourceUtils;

public class GetFeaturesOperation extends Operation {

    public GetFeaturesOperation(Activity activity, Object... args) {
        super(activity, args);
    }

    @Override
    public void execute(JsRequest request, JsResponse response) throws Exception {
        response.setAsync(true);

        JSONObject requestJsonObject = request.getParams();
        // A missing params object and a missing or non-array "features" entry fail the same way,
        // with the same message.
        if (null == requestJsonObject) {
            response.setSuccess(false);
            response.fail(ResourceUtils.getString(R.string.js_bridge_2));
            return;
        }
        JSONObject retResp = new JSONObject();
        JSONArray features = requestJsonObject.optJSONArray("features");
        if (null == features) {
            response.setSuccess(false);
            response.fail(ResourceUtils.getString(R.string.js_bridge_2));
            return;
        }

        for (int i = 0; i < features.length(); i++) {
            // Non-string entries become their text form, so a 1 in the array is looked up as "1".
            // A null entry becomes "" and goes to the default branch.
            String featureId = features.optString(i);
            switch (featureId) {
                case "filePreview":
                    // Boolean settings are reported as 1 or 0. For example, file preview turned on
                    // gives {"filePreview":1}.
                    retResp.put("filePreview", TeamConfig.isFilePreview() ? 1 : 0);
                    break;
                case "ext":
                    // "ext" is always reported as 0.
                    retResp.put("ext", 0);
                    break;
                case "cast":
                    retResp.put("cast", DelegateHelper.INSTANCE.isEnableCast() ? 1 : 0);
                    break;
                default:
                    Object value = DelegateHelper.INSTANCE.getFeatureValue(featureId);
                    // An unknown id with no value is left out, so a missing key in the reply means
                    // no value was found. A repeated id writes the same key again.
                    if (value != null) {
                        retResp.put(featureId, value);
                    }
            }
        }
        response.setData(retResp);
        response.send();
    }
}
