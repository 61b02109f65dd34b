/*
 * Posts the person id as {"personId": ...} and turns the server's reply into a Boolean.
 */
package com.galvonex.ecosystem.request;

import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;
import com.melvenix.android.util.UrlUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Asks whether a person is the main user of a linked space (an external company).
 */
public class IsSpaceMainUserRequest extends PureJSONRequest<Boolean> {
    private final String personId;

    public IsSpaceMainUserRequest(String personId, Response.Listener<Boolean> listener) {
        super(UrlUtils.buildUrl("/openapi/client/v1/ecosystem/space/isMainUser"), listener);
        this.personId = personId;
    }

    @Override
    public String getPureJSON() throws JSONException {
        return new JSONObject().put("personId", personId).toString();
    }

    @Override
    protected Boolean parse(String result) {
        // Boolean.parseBoolean gives true only for "true" in any letter case; any other text, or
        // null, gives false, so an unexpected reply reads as not the main user.
        return Boolean.parseBoolean(result);
    }
}
