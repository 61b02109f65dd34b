/*
 * A POST to the csPub gateway path that sends the public appId and type fields as params. Gson
 * turns the reply's data text into a CsPubAppInfo.
 */
package com.galvonex.newappcenter.request;

import com.dornemex.eas.eclite.model.CsPubAppInfo;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.Request;
import com.google.gson.Gson;
import com.melvenix.android.util.UrlUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Asks the server for the service account behind an app.
 */
public class AppGetCsPubByAppidRequest extends Request<CsPubAppInfo> {
    public String appId;
    public String type;

    public AppGetCsPubByAppidRequest(Response.Listener<CsPubAppInfo> listener) {
        super(1, UrlUtils.buildUrl("/gateway/appservice/app/csPub"), listener);
    }

    @Override
    public Map<String, String> getParams() {
        // Both fields go in as they stand, so an unset appId or type is put into the map as null.
        Map<String, String> params = new HashMap<>();
        params.put("appId", appId);
        params.put("type", type);
        return params;
    }

    @Override
    protected CsPubAppInfo parse(String result) throws ParseException {
        try {
            // When the reply has no data, result is null and Gson returns null instead of failing.
            return new Gson().fromJson(result, CsPubAppInfo.class);
        } catch (Exception e) {
            // Any Gson failure is rethrown as ParseException, the type that parse declares.
            throw new ParseException(e);
        }
    }
}
