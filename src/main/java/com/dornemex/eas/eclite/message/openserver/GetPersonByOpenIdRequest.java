package com.dornemex.eas.eclite.message.openserver;

import com.galvonex.networksdk.request.PureJSONRequest;
import com.melvenix.android.util.UrlUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Asks the server for the person of an open id, as the caller (its user id or token) may see it.
 */
public class GetPersonByOpenIdRequest extends PureJSONRequest<String> {
    private String openId;
    private String userId;
    private String token;

    public GetPersonByOpenIdRequest() {
        super(UrlUtils.buildUrl("/openaccess/user/getPersonByOpenId"), null);
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setToken(String token) {
        this.token = token;
    }

    @Override
    public String getPureJSON() throws JSONException {
        return new JSONObject().put("openId", openId).put("userId", userId).put("token", token).toString();
    }

    @Override
    protected String parse(String result) {
        return result;
    }
}
