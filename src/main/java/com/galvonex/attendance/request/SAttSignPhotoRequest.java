/*
 * Uploads sign photos for a group, using either values passed to setParams or a stored
 * SAOfflinePhotoData passed to setUploadSource. Both paths fill the same fields. getParams turns
 * those fields into a form map saved in mParams, and getHeaders signs that map into the smartSign
 * header, so the parameters must be built before the headers. The reply is parsed into an
 * SAttendSign.
 */
package com.galvonex.attendance.request;

import android.text.TextUtils;

import common.ResourceUtils;
import common.StringUtils;

import com.melvenix.android.util.UrlUtils;
import com.galvonex.attendance.data.SAOfflinePhotoData;
import com.galvonex.attendance.data.SAttendSign;
import com.galvonex.attendance.util.WifiSignUtils;
import com.galvonex.attendance.util.FeedbackUtils;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.Request;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

public class SAttSignPhotoRequest extends Request<SAttendSign> {

    private Map<String, String> mParams;
    private String mGroupId;
    private int mGroupVersion;
    private List<String> mPhotoIds;
    private String mRemark;
    private String mSignType;
    /**
     * The value -1 marks a missing clock time and keeps clockTime out of the request.
     */
    private long mClockTime;
    private int mRawOffset;

    public SAttSignPhotoRequest(Response.Listener<SAttendSign> responseListener) {
        super(1, UrlUtils.buildUrl("/smartatt-sign/sign/signPhoto"), responseListener);
    }

    @Override
    public Map<String, String> getHeaders() {
        final Map<String, String> headers = super.getHeaders();
        // Signs the map saved by the latest getParams call.
        final String at = WifiSignUtils.buildSignature(mParams);
        headers.put("smartSign", at);
        return headers;
    }

    @Override
    public Map<String, String> getParams() {
        final Map<String, String> map = new HashMap<>();
        if (!StringUtils.isEmpty(mGroupId)) {
            map.put("groupId", mGroupId);
        }
        map.put("groupVersion", String.valueOf(mGroupVersion));

        if (!ResourceUtils.isEmpty(mPhotoIds)) {
            map.put("photoIds", new JSONArray(mPhotoIds).toString());
        }

        // A clockTime of 12345 is sent as "12345"; -1 sends no key at all.
        if (mClockTime != -1L) {
            map.put("clockTime", String.valueOf(mClockTime));
        }

        if (!StringUtils.isEmpty(mRemark)) {
            // The key is the plural "remarks", although the field holds a single remark.
            map.put("remarks", mRemark);
        }

        // The action type from offline data also ends up here, through setUploadSource.
        if (!StringUtils.isEmpty(mSignType)) {
            map.put("signType", mSignType);
        }

        map.put("rawOffset", String.valueOf(mRawOffset));
        return (mParams = map);
    }

    public void setParams(String groupId, int groupVersion,
                          long clockTime,
                          String signType,
                          List<String> photoIds, String remark,
                          int rawOffset) {
        mGroupId = groupId;
        mGroupVersion = groupVersion;

        mPhotoIds = photoIds;
        mRemark = remark;
        mSignType = signType;
        mClockTime = clockTime;

        mRawOffset = rawOffset;
    }

    /**
     * Overwrites every field that setParams fills, so whichever of the two methods runs last wins;
     * data must not be null, since its getters are called directly.
     */
    public void setUploadSource(SAOfflinePhotoData data){
        mGroupId = data.getGroupId();
        mGroupVersion = data.getGroupVersion();
        mPhotoIds = data.getPhotoIds();
        mRemark = data.getRemark();
        mSignType = data.getActionType();
        mClockTime = data.getClockTime();
        // The offset comes from the saved data rather than being read at upload time.
        mRawOffset = data.getRawOffset();
    }

    @Override
    protected SAttendSign parse(String response) throws ParseException {
        try {
            return !TextUtils.isEmpty(response)
                    ? FeedbackUtils.getGson().fromJson(response, SAttendSign.class)
                    : null;
        } catch (Exception e) {
            throw new ParseException(e);
        }
    }

}
