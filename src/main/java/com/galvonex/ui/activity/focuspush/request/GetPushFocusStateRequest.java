/*
 * Fetches the current do-not-disturb state by posting an empty JSON object to the getDutyState
 * endpoint. The response is parsed into a `BaseFocusPushInfo` holding the state and time.
 */
package com.galvonex.ui.activity.focuspush.request;

import common.StringUtils;

import com.melvenix.android.util.UrlUtils;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;
import com.galvonex.ui.activity.focuspush.data.BaseFocusPushInfo;

import org.json.JSONException;
import org.json.JSONObject;

import logging.Logger;

/**
 * 获取勿扰状态
 */
public class GetPushFocusStateRequest extends PureJSONRequest<BaseFocusPushInfo> {


    public GetPushFocusStateRequest(Response.Listener<BaseFocusPushInfo> callback) {
        super(UrlUtils.buildUrl("/xuntong/ecLite/convers/user/getDutyState"), callback);
    }

    @Override
    public String getPureJSON() throws JSONException {
        // The endpoint takes no parameters, so the body is always `{}`.
        return new JSONObject().toString();
    }

    @Override
    protected BaseFocusPushInfo parse(String json) throws ParseException {
        try {
            // An empty body returns null to the listener instead of throwing.
            if (StringUtils.isEmpty(json)) return null;

            JSONObject res = new JSONObject(json);
            Logger.e("FocusPush", "GetPushFocusStateRequest:" + res.toString());
            BaseFocusPushInfo info = new BaseFocusPushInfo();
            // A missing state becomes "none" and a missing time becomes 0, so callers get a value
            // even when a field is absent.
            info.setState(res.optString("state", "none"));
            info.setTime(res.optLong("time"));
            return info;
        } catch (Exception e) {
            throw new ParseException(e);
        }
    }
}
