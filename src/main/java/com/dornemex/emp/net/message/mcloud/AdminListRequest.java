/*
 * Posts a JSON body holding only the network id to the admin-ids endpoint and returns the response
 * text unparsed.
 */
package com.dornemex.emp.net.message.mcloud;

import com.galvonex.networksdk.request.PureJSONRequest;
import com.melvenix.android.util.UrlUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Asks for the open ids of the administrators of a company network.
 */
public class AdminListRequest extends PureJSONRequest<String> {
    public String networkId;

    public AdminListRequest() {
        super(UrlUtils.buildUrl("/openaccess/company/getAdminOpenIds"), null);
    }

    @Override
    public String getPureJSON() throws JSONException {
        // A null networkId makes JSONObject.put drop the key, so the body becomes {}.
        return new JSONObject().put("networkId", networkId).toString();
    }

    @Override
    protected String parse(String result) {
        return result;
    }
}
