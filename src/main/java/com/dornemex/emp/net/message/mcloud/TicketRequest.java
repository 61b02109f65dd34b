package com.dornemex.emp.net.message.mcloud;

import com.galvonex.networksdk.request.PureJSONRequest;
import com.melvenix.android.util.UrlUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Asks for a ticket with which a light app's own APIs take the signed-in user.
 */
public class TicketRequest extends PureJSONRequest<String> {
    private String appId;

    public TicketRequest() {
        super(UrlUtils.buildUrl("/openaccess/lightapp/getTicket"), null);
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    @Override
    public String getPureJSON() throws JSONException {
        return new JSONObject().put("appId", appId).toString();
    }

    @Override
    protected String parse(String result) {
        return result;
    }
}
