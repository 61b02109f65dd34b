/*
 * Writes one do-not-disturb attribute by posting `{"name": type, "value": value}` to the setAttr
 * endpoint. The response's name and value are parsed back into a `BaseFocusPushInfo`.
 * `setTypeAndValue` must be called before sending, because the body is built from the two fields
 * at send time.
 */
package com.galvonex.ui.activity.focuspush.request;

import common.StringUtils;

import com.melvenix.android.util.UrlUtils;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;
import com.galvonex.ui.activity.focuspush.data.BaseFocusPushInfo;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import logging.Logger;

/**
 * 设置勿扰限制类型
 */
public class SetPushFocusAttrRequest extends PureJSONRequest<BaseFocusPushInfo> {

    private String mType;
    private String mValue;

    public SetPushFocusAttrRequest(Response.Listener<BaseFocusPushInfo> callback) {
        super(UrlUtils.buildUrl("/xuntong/ecLite/convers/user/setAttr"), callback);
    }

    @Override
    public String getPureJSON() throws JSONException {
        HashMap<String, Object> param = new HashMap<>();
        param.put("name", mType);
        param.put("value", mValue);
        return new JSONObject(param).toString();
    }

    /**
     * Both fields are replaced together, so a reused request never mixes a name from one call with
     * a value from another.
     */
    public void setTypeAndValue(String type, String value) {
        mType = type;
        mValue = value;
    }

    @Override
    protected BaseFocusPushInfo parse(String json) throws ParseException {
        try {
            // An empty response body yields null rather than an exception.
            if (StringUtils.isEmpty(json)) return null;

            JSONObject res = new JSONObject(json);
            Logger.e("FocusPush", "SetPushFocusAttrRequest:" + res.toString());
            BaseFocusPushInfo info = new BaseFocusPushInfo();
            // Unlike `GetPushFocusAttrRequest`, there is no "none" default here: a missing name or
            // value parses as the empty string.
            info.setType(res.optString("name"));
            info.setValue(res.optString("value"));
            return info;
        } catch (Exception e) {
            throw new ParseException(e);
        }
    }
}
