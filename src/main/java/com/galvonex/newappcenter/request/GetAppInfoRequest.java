/*
 * A POST to the app info gateway path that sends the appId given at construction. The reply's data
 * text is read as a JSON object and handed to AppEntity.fromJson.
 */
package com.galvonex.newappcenter.request;

import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.Request;
import com.galvonex.room.appcenter.AppEntity;
import com.melvenix.android.util.UrlUtils;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Asks the server for one app of the app centre, with its hybrid switch.
 */
public class GetAppInfoRequest extends Request<AppEntity> {
    private final String appId;

    public GetAppInfoRequest(String appId, Response.Listener<AppEntity> listener) {
        super(1, UrlUtils.buildUrl("/gateway/appservice/app/info"), listener);
        this.appId = appId;
    }

    @Override
    public Map<String, String> getParams() {
        Map<String, String> params = new HashMap<>();
        params.put("appId", appId);
        return params;
    }

    @Override
    protected AppEntity parse(String result) throws ParseException {
        try {
            // An absent data field gives a null result, which fails here as well; that failure,
            // like any from fromJson, becomes a ParseException.
            return AppEntity.fromJson(new JSONObject(result));
        } catch (Exception e) {
            throw new ParseException(e);
        }
    }
}
