/*
 * Posts a sign-out carrying the sign-in data plus position name and detail, a simple detail text
 * and a flag that hides the position detail. setParams stores everything. getParams builds the
 * form map, omits absent values and saves the map in mParams. getHeaders signs that saved map with
 * WifiSignUtils.buildSignature and sends the result as smartSign, so getParams must run first. The
 * reply is mapped into an SAttendSign.
 */
package com.galvonex.attendance.request;

import android.text.TextUtils;

import common.ResourceUtils;
import common.StringUtils;

import com.melvenix.android.util.UrlUtils;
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

public class SAttSignOutRequest extends Request<SAttendSign> {
    /**
     * Holds the last built parameter map, which the signature header is computed from.
     */
    private Map<String, String> mParams;
    private String mGroupId;
    private int mGroupVersion;
    private double mLat;
    private double mLng;
    private String mBSsid;
    private String mSsid;
    private List<String> mPhotoIds;
    private String mFaceToken;
    private String mRemarks;
    private String mPositionDetail;
    private String mPositionName;
    private String mSimpleDetail;
    private boolean mHidePositionDetail;
    private int mRawOffset;

    public SAttSignOutRequest(Response.Listener<SAttendSign> responseListener) {
        super(1, UrlUtils.buildUrl("/smartatt-sign/sign/signOut"), responseListener);
    }

    @Override
    public Map<String, String> getHeaders() {
        final Map<String, String> headers = super.getHeaders();
        // Before getParams has run, mParams is null when it is passed here.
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
        // groupVersion, hidePositionDetail and rawOffset are sent on every call, whether or not
        // they were set.
        map.put("groupVersion", String.valueOf(mGroupVersion));

        // Sent as the string "true" or "false".
        map.put("hidePositionDetail", String.valueOf(mHidePositionDetail));

        // A value of 0.0 means no coordinate, so the key is dropped.
        if (mLat != 0) {
            map.put("lat", String.valueOf(mLat));
        }

        if (mLng != 0) {
            map.put("lng", String.valueOf(mLng));
        }

        if (!StringUtils.isEmpty(mBSsid)) {
            // Sent exactly as set, with no case change, while the sign-in and no-type requests
            // upper-case it.
            map.put("bssid", mBSsid);
        }

        if (!StringUtils.isEmpty(mSsid)) {
            map.put("ssid", mSsid);
        }

        if (!StringUtils.isEmpty(mSimpleDetail)) {
            map.put("simpleDetail", mSimpleDetail);
        }

        map.put("rawOffset", String.valueOf(mRawOffset));

        if (!ResourceUtils.isEmpty(mPhotoIds)) {
            // The id list becomes a JSON array string such as ["p1","p2"]; when
            // ResourceUtils.isEmpty reports it empty, no key is sent.
            map.put("photoIds", new JSONArray(mPhotoIds).toString());
        }

        if (!StringUtils.isEmpty(mRemarks)) {
            map.put("remarks", mRemarks);
        }

        if(!StringUtils.isEmpty(mPositionName)){
            map.put("positionName",mPositionName);
        }

        if(!StringUtils.isEmpty(mPositionDetail)){
            map.put("positionDetail",mPositionDetail);
        }

        if (!StringUtils.isEmpty(mFaceToken)) {
            map.put("faceToken", mFaceToken);
        }

        // Saved so that getHeaders signs exactly these values.
        return (mParams = map);
    }

    /**
     * The arguments are positional: ssid comes before bSsid and positionName before
     * positionDetail, so swapped String arguments compile without error.
     */
    public void setParams(String groupId, int groupVersion,
                          double lat, double lng,
                          String ssid, String bSsid,
                          List<String> photoIds,
                          String remarks,
                          String positionName, String positionDetail, String simpleDetail,
                          boolean hidePositionDetail,
                          String faceToken, int rawOffset){
        mBSsid = bSsid;
        mSsid = ssid;
        mGroupId = groupId;
        mGroupVersion = groupVersion;
        mLat = lat;
        mLng = lng;
        mPhotoIds = photoIds;
        mRemarks = remarks;
        mPositionName = positionName;
        mPositionDetail = positionDetail;
        mSimpleDetail = simpleDetail;
        mFaceToken = faceToken;
        mHidePositionDetail = hidePositionDetail;
        mRawOffset = rawOffset;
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
