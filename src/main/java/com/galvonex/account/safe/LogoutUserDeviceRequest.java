/*
 * Builds the request that signs the account out on one device, sent to /account/device/logout. The
 * body holds only the device id given to the constructor, and parse discards the reply.
 */
package com.galvonex.account.safe;

import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;

import org.json.JSONException;
import org.json.JSONObject;

import com.melvenix.android.util.UrlUtils;

/**
 * Signs the account out on one of its devices.
 */
public class LogoutUserDeviceRequest extends PureJSONRequest<Void> {
    private final String deviceId;

    public LogoutUserDeviceRequest(String deviceId, Response.Listener<Void> listener) {
        super(UrlUtils.buildUrl("/account/device/logout"), listener);
        this.deviceId = deviceId;
    }

    @Override
    public String getPureJSON() throws JSONException {
        return new JSONObject().put("deviceId", deviceId).toString();
    }

    @Override
    protected Void parse(String result) {
        return null;
    }
}
