/*
 * Answers a page's location request with the last location LocationHelper already holds, without
 * waiting for a new fix. On the UI thread it converts that location to JSON and sends it. If there
 * is no location or the conversion throws, it sends the js_bridge_11 error instead. In every case
 * it then stops the location updates tagged "JSContinuousLocation".
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;

import com.ten.cyzj.R;
import com.galvonex.location.data.YZJLocation;

import common.ResourceUtils;
import app.location.LocationHelper;
import jsbridge.JsRequest;
import jsbridge.JsResponse;

import org.json.JSONException;
import org.json.JSONObject;

public class GetLocationOperation extends BaseOperation {

    public GetLocationOperation(Activity activity) {
        super(activity);
    }

    @Override
    public void handle(final JsRequest jsRequest, final JsResponse jsResponse) throws Exception {
        //设置手动回调jsResponse
        jsResponse.setManualCallback(true);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // This can be null when no location has been recorded yet, which leads to the
                // error branch below.
                YZJLocation bdLocation = LocationHelper.getInstance().getLastLocation();
                if (bdLocation != null) {
                    try {
                        JSONObject jsonObject = YZJLocation.kdLocationToJson(bdLocation);
                        jsResponse.setData(jsonObject);
                        jsResponse.send();
                    } catch (JSONException e) {
                        jsResponse.setSuccess(false);
                        jsResponse.setError(ResourceUtils.getString(R.string.js_bridge_11));
                        jsResponse.send();
                    }

                } else {
                    jsResponse.setSuccess(false);
                    jsResponse.setError(ResourceUtils.getString(R.string.js_bridge_11));
                    jsResponse.send();
                }
                // This runs after every branch, success or failure, so the continuous updates stop
                // even when nothing was sent as data.
                LocationHelper.getInstance().stopByTag("JSContinuousLocation");
            }
        });
    }

}
