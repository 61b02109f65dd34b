/*
 * Builds the request that removes one device from the account. The constructor fixes the
 * /account/device/delete path and keeps the device id, and getPureJSON sends that id as the body's
 * only field.
 */
package com.galvonex.account.safe;

import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;

import org.json.JSONException;
import org.json.JSONObject;

import com.melvenix.android.util.UrlUtils;

/**
 * Removes one of the account's devices from its list, signing it out.
 */
public class DeleteUserDeviceRequest extends PureJSONRequest<Void> {
    private final String deviceId;

    public DeleteUserDeviceRequest(String deviceId, Response.Listener<Void> listener) {
        super(UrlUtils.buildUrl("/account/device/delete"), listener);
        this.deviceId = deviceId;
    }

    @Override
    public String getPureJSON() throws JSONException {
        return new JSONObject().put("deviceId", deviceId).toString();
    }

    @Override
    protected Void parse(String result) {
        // The reply body is never read, so parse hands back null whatever the server returns.
        return null;
    }
}
