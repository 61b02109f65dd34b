package com.galvonex.publicaccounts.requests;

import com.galvonex.networksdk.request.PureJSONRequest;
import com.melvenix.android.util.UrlUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Asks whether a public account that the user manages has messages unread by its managers.
 */
public class PublicAccountUnreadRequest extends PureJSONRequest<Boolean> {
    public String publicId;

    public PublicAccountUnreadRequest() {
        super(UrlUtils.buildUrl("/xuntong/ecLite/convers/public/unread.action"), null);
    }

    @Override
    public String getPureJSON() throws JSONException {
        return new JSONObject().put("publicId", publicId).toString();
    }

    @Override
    protected Boolean parse(String result) {
        return Boolean.parseBoolean(result);
    }
}
