package com.galvonex.request;

import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;
import com.melvenix.android.util.UrlUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sets one of the user's status values, the body {"name", "value"}: the reply holds the values, the new one under its name.
 */
public class EcliteUserSetStatusRequest extends PureJSONRequest<JSONObject> {
    private final String param;

    public EcliteUserSetStatusRequest(String param, Response.Listener<JSONObject> listener) {
        super(UrlUtils.buildUrl("/xuntong/ecLite/convers/user/setStatus.action"), listener);
        this.param = param;
    }

    @Override
    public String getPureJSON() {
        return param;
    }

    @Override
    protected JSONObject parse(String result) throws ParseException {
        try {
            return new JSONObject(result);
        } catch (JSONException e) {
            throw new ParseException(e);
        }
    }
}
