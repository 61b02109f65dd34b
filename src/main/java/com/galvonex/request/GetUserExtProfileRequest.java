/*
 * Posts an empty JSON object and maps the reply onto ExtProfile with a new Gson.
 */
package com.galvonex.request;

import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;
import com.google.gson.Gson;
import com.melvenix.android.util.UrlUtils;

import profile.ExtProfile;

/**
 * The signed-in user's external-friend settings: whether others may add them.
 */
public class GetUserExtProfileRequest extends PureJSONRequest<ExtProfile> {

    public GetUserExtProfileRequest(Response.Listener<ExtProfile> listener) {
        super(UrlUtils.buildUrl("xuntong/ecLite/convers/user/getExtProfile.action"), listener);
    }

    @Override
    public String getPureJSON() {
        // The body is a fixed empty object, because the request carries no input.
        return "{}";
    }

    @Override
    protected ExtProfile parse(String result) {
        // A null reply gives a null profile and is never passed to Gson.
        return result == null ? null : new Gson().fromJson(result, ExtProfile.class);
    }
}
