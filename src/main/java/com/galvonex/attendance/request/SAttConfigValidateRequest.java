/*
 * Posts a group id and version to the config validation endpoint and returns the reply as a raw
 * JSONObject. setParams should run before sending; otherwise getParams carries a null groupId and
 * a groupVersion of "0".
 */
package com.galvonex.attendance.request;

import com.melvenix.android.util.UrlUtils;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.Request;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SAttConfigValidateRequest extends Request<JSONObject> {

    private String mGroupId;
    private int mGroupVersion;

    public SAttConfigValidateRequest(Response.Listener<JSONObject> responseListener) {
        super(1, UrlUtils.buildUrl("/smartatt-sign/config/validate"), responseListener);
    }

    @Override
    public Map<String, String> getParams() {
        Map<String, String> map = new HashMap<>();
        map.put("groupId", mGroupId);
        // The version is sent as a decimal string, so 12 becomes "12".
        map.put("groupVersion", String.valueOf(mGroupVersion));
        return map;
    }

    public void setParams(String groupId, int groupVersion) {
        mGroupId = groupId;
        mGroupVersion = groupVersion;
    }

    @Override
    protected boolean handleRawResultData() {
        // Always returns true; the effect of this flag is decided in the base Request.
        return true;
    }

    @Override
    protected JSONObject parse(String response) throws ParseException {
        try {
            // A reply that is not a JSON object, including an empty string, throws JSONException,
            // which is rethrown as ParseException.
            return new JSONObject(response);
        } catch (JSONException e) {
            throw new ParseException(e);
        }
    }
}
