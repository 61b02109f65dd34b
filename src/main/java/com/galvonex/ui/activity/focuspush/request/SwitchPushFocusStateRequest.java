/*
 * Switches the do-not-disturb state by posting `{"state": state}` to the switchDutyState endpoint.
 * The response is parsed like `GetPushFocusStateRequest`'s, into the state and time now in effect.
 * `setState` must be called before the request is sent, because the body is built from `mState` at
 * send time.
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
 * 切换勿扰状态
 */
public class SwitchPushFocusStateRequest extends PureJSONRequest<BaseFocusPushInfo> {

    private String mState;

    public SwitchPushFocusStateRequest(Response.Listener<BaseFocusPushInfo> callback) {
        super(UrlUtils.buildUrl("/xuntong/ecLite/convers/user/switchDutyState"), callback);
    }

    @Override
    public String getPureJSON() throws JSONException {
        HashMap<String, Object> param = new HashMap<>();
        param.put("state", mState);
        return new JSONObject(param).toString();
    }

    /**
     * The value is sent as given; `NonDisturbTypeDialog` switches with strings such as "offwork"
     * and "meeting".
     */
    public void setState(String state) {
        mState = state;
    }

    @Override
    protected BaseFocusPushInfo parse(String json) throws ParseException {
        try {
            // An empty response body returns null, which callers must handle.
            if (StringUtils.isEmpty(json)) return null;

            JSONObject res = new JSONObject(json);
            Logger.e("FocusPush", "SwitchPushFocusStateRequest:" + res.toString());
            BaseFocusPushInfo info = new BaseFocusPushInfo();
            // A missing state defaults to "none" and a missing time to 0, so the result fields are
            // always filled.
            info.setState(res.optString("state", "none"));
            info.setTime(res.optLong("time"));
            return info;
        } catch (Exception e) {
            throw new ParseException(e);
        }
    }
}
