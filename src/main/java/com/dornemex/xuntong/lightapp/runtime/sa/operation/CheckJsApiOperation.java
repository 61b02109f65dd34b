/*
 * Looks up each call name the page lists in the bridge's operation table and answers a map from
 * each name to whether an operation was found for it.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;

import com.ten.cyzj.R;

import org.json.JSONArray;
import org.json.JSONObject;

import common.ResourceUtils;
import jsbridge.JsRequest;
import jsbridge.JsResponse;
import webcore.BridgeModules;

/**
 * Answers, for each call name in "jsApiList", whether the bridge's table has an operation for it.
 */
public class CheckJsApiOperation extends BaseOperation {
    public CheckJsApiOperation(Activity activity, Object... args) {
        super(activity, args);
    }

    @Override
    public void handle(JsRequest request, JsResponse response) throws Exception {
        // A missing params object, or a "jsApiList" that is missing or not an array, fails the
        // call with the same resource message.
        JSONArray names = request.getParams() == null ? null : request.getParams().optJSONArray("jsApiList");
        if (names == null) {
            response.fail(ResourceUtils.getString(R.string.js_bridge_2));
            return;
        }
        JSONObject data = new JSONObject();
        for (int i = 0; i < names.length(); i++) {
            // E.g. ["close","foo"] with only close registered gives {"close":true,"foo":false}; a
            // name listed twice just sets its key again.
            data.put(names.getString(i), BridgeModules.find(names.getString(i)) != null);
        }
        response.setData(data);
    }
}
