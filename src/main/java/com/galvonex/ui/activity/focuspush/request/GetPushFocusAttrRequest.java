/*
 * Requests one do-not-disturb attribute by posting `{"name": type}` to the getAttr endpoint. The
 * response is parsed into a `BaseFocusPushInfo` carrying the returned name as type and the
 * returned value. `setType` must be called before the request is sent, because the body is built
 * from `mType` at send time.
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
 * 获取勿扰限制类型
 */

public class GetPushFocusAttrRequest extends PureJSONRequest<BaseFocusPushInfo> {

    private String mType;

    public GetPushFocusAttrRequest(Response.Listener<BaseFocusPushInfo> callback) {
        super(UrlUtils.buildUrl("/xuntong/ecLite/convers/user/getAttr"), callback);
    }

    @Override
    public String getPureJSON() throws JSONException {
        HashMap<String, Object> param = new HashMap<>();
        param.put("name", mType);
        return new JSONObject(param).toString();
    }

    public void setType(String type) {
        mType = type;
    }

    @Override
    protected BaseFocusPushInfo parse(String json) throws ParseException {
        try {
            // An empty body yields null rather than an error, so the listener receives null.
            if (StringUtils.isEmpty(json)) return null;

            JSONObject res = new JSONObject(json);
            // The full response is logged at error level under the "FocusPush" tag.
            Logger.e("FocusPush", "GetPushFocusAttrRequest:" + res.toString());
            BaseFocusPushInfo info = new BaseFocusPushInfo();
            // A missing name becomes "none". A missing value becomes the empty string via
            // `optString`'s default.
            info.setType(res.optString("name", "none"));
            info.setValue(res.optString("value"));
            return info;
        } catch (Exception e) {
            throw new ParseException(e);
        }
    }
}
