/*
 * Builds the request for the account's device list. The body is an empty JSON object, and parse
 * turns the reply, a JSON array, into UserDeviceEntity objects through Gson.
 */
package com.galvonex.account.safe;

import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.melvenix.android.util.UrlUtils;

import java.util.Arrays;
import java.util.List;

/**
 * Lists the devices that the signed-in account has signed in from.
 */
public class GetUserDevicesRequest extends PureJSONRequest<List<UserDeviceEntity>> {

    public GetUserDevicesRequest(Response.Listener<List<UserDeviceEntity>> listener) {
        super(UrlUtils.buildUrl("/account/device/list"), listener);
    }

    @Override
    public String getPureJSON() {
        return "{}";
    }

    @Override
    protected List<UserDeviceEntity> parse(String result) throws ParseException {
        try {
            // A null reply gives a null list, not an empty one. Arrays.asList wraps the parsed
            // array in a fixed-size list, so callers cannot add or remove entries.
            return result == null ? null : Arrays.asList(new Gson().fromJson(result, UserDeviceEntity[].class));
        } catch (JsonParseException e) {
            throw new ParseException(e);
        }
    }
}
