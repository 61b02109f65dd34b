package com.galvonex.request;

import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;
import com.melvenix.android.util.UrlUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sets whether others may add the user as an external friend, and whether they must send a
 * request that the user verifies.
 */
public class SetUserExtProfileRequest extends PureJSONRequest<Void> {
    private boolean canAdd;
    private boolean needVerify;

    public SetUserExtProfileRequest(Response.Callback<Void> callback) {
        super(UrlUtils.buildUrl("xuntong/ecLite/convers/user/setExtProfile.action"), callback);
    }

    public void setCanAdd(boolean canAdd) {
        this.canAdd = canAdd;
    }

    public void setNeedVerify(boolean needVerify) {
        this.needVerify = needVerify;
    }

    @Override
    public String getPureJSON() throws JSONException {
        return new JSONObject().put("canAdd", canAdd).put("needVerify", needVerify).toString();
    }

    @Override
    protected Void parse(String result) {
        return null;
    }
}
