/*
 * Starts continuous location with the default continuous config and streams every fix to the page
 * as JSON through the same open response. The response is async and is not ended here: each fix
 * goes out with sendData, and an error or a JSON failure ends it with fail.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;

import com.galvonex.location.data.YZJLocation;
import com.galvonex.location.data.config.LocationConfig;
import com.galvonex.location.listener.ContinuousLocationListener;

import app.location.LocationHelper;
import jsbridge.JsRequest;
import jsbridge.JsResponse;

/**
 * startLocation: locates the device again and again and sends each place to the call, which stays
 * open, until stopLocation ends it (the tag "JSContinuousLocation").
 */
public class StartLocationOperation extends BaseOperation {
    public StartLocationOperation(Activity activity, Object... args) {
        super(activity, args);
    }

    @Override
    public void handle(JsRequest request, final JsResponse response) throws Exception {
        response.setAsync(true);
        // The tag names this listener in LocationHelper; a stop call has to use the same string.
        LocationHelper.getInstance().startContinuous("JSContinuousLocation", LocationConfig.getDefaultContinuous(),
                new ContinuousLocationListener() {
                    @Override
                    public void onReceivedContinuousLocation(int provider, LocationConfig config, YZJLocation location) {
                        try {
                            // Each location is converted by YZJLocation.kdLocationToJson before it
                            // reaches the page.
                            response.sendData(YZJLocation.kdLocationToJson(location), true);
                        } catch (Exception e) {
                            response.fail(e.getMessage());
                        }
                    }

                    @Override
                    public void onError(int provider, LocationConfig config, int errorCode, String reason) {
                        response.fail(reason);
                    }
                });
    }
}
