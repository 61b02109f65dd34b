/*
 * Fetches the shift sign list for the group described by an SAttendConfig. The JSON body is built
 * from the config only when it is requested, and the offset from AttendUtils.getRawOffset is read
 * at that moment. parse maps the reply into SAShiftListData. The operation type from setOpType is
 * never sent; it is copied onto the parsed result so it travels with the data.
 */
package com.galvonex.attendance.request;

import android.text.TextUtils;

import com.melvenix.android.util.UrlUtils;
import com.galvonex.attendance.data.SAShiftListData;
import com.galvonex.attendance.data.SAttendConfig;
import com.galvonex.attendance.util.AttendUtils;
import com.galvonex.attendance.util.FeedbackUtils;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class SAttShiftSignListRequest extends PureJSONRequest<SAShiftListData> {
    private SAttendConfig mConfig;
    private int mOperateType;

    public SAttShiftSignListRequest(Response.Listener<SAShiftListData> responseListener) {
        super(UrlUtils.buildUrl("/smartatt-sign/data/newlist"), responseListener);
    }

    @Override
    public String getPureJSON() throws JSONException {
        JSONObject object = new JSONObject();
        // A missing or invalid config sends {} rather than a partial body.
        if (mConfig == null || !mConfig.isValid()) {
            return object.toString();
        }
        object.put("groupId", mConfig.getGroupId());
        // This key is "version", not the "groupVersion" used by the other group requests.
        object.put("version", mConfig.getGroupVersion());
        object.put("hoursCalcType", mConfig.getHoursCalcType());
        // Read each time the body is built, not stored on the request.
        object.put("rawOffset", AttendUtils.getRawOffset());
        object.put("statusCalcType", mConfig.getStatusCalcType());
        return object.toString();
    }

    public void setConfig(SAttendConfig config) {
        mConfig = config;
    }

    public void setOpType(int type) {
        this.mOperateType = type;
    }

    @Override
    protected SAShiftListData parse(String response) throws ParseException {
        try {
            SAShiftListData data = !TextUtils.isEmpty(response)
                    ? FeedbackUtils.getGson().fromJson(response, SAShiftListData.class)
                    : null;
            // An empty reply gives null, and in that case the op type is not attached to anything.
            if (data != null) {
                data.setOpType(mOperateType);
            }
            return data;
        } catch (Exception e) {
            throw new ParseException(e);
        }
    }
}
