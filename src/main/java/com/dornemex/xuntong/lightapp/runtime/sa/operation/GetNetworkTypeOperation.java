/*
 * Answers the page's request for the connection type by asking NetworkStateUtils and sending the
 * word back as {network_type}.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;

import org.json.JSONObject;

import jsbridge.JsRequest;
import jsbridge.JsResponse;
import support.NetworkStateUtils;

/**
 * Answers the type of the device's connection: "wifi", "mobile" or "none".
 */
public class GetNetworkTypeOperation extends BaseOperation {
    public GetNetworkTypeOperation(Activity activity, Object... args) {
        super(activity, args);
    }

    @Override
    public void handle(JsRequest request, JsResponse response) throws Exception {
        // Wi-Fi is checked first, so a device that reports both Wi-Fi and mobile answers "wifi";
        // only when neither holds is "none" sent.
        String type = NetworkStateUtils.isWifi() ? "wifi" : NetworkStateUtils.isMobileNetwork() ? "mobile" : "none";
        response.setData(new JSONObject().put("network_type", type));
    }
}
