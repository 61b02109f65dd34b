/*
 * Posts a sign-in carrying group, location, Wi-Fi, photo, face and remark data, with a signature
 * header built from the same parameters. setParams stores the values. getParams turns them into a
 * form map, leaving out absent ones, and keeps that map in mParams. getHeaders passes mParams to
 * WifiSignUtils.buildSignature and adds the result as the smartSign header, so getParams must run
 * before getHeaders. The reply becomes an SAttendSign.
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

public class SAttSignInRequest extends Request<SAttendSign> {
    /**
     * Holds the last map returned by getParams and is null until getParams first runs.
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
    private int mRawOffset;

    public SAttSignInRequest(Response.Listener<SAttendSign> responseListener) {
        super(1, UrlUtils.buildUrl("/smartatt-sign/sign/signIn"), responseListener);
    }

    @Override
    public Map<String, String> getHeaders() {
        final Map<String, String> headers = super.getHeaders();
        // Signs the stored map, so values changed after the last getParams call are not covered.
        final String at = WifiSignUtils.buildSignature(mParams);
        headers.put("smartSign", at);
        return headers;
    }

    @Override
    public Map<String, String> getParams() {
        final Map<String, String> map = new HashMap<>();
        // groupVersion and rawOffset are sent on every call; every other key is sent only when its
        // value is present.
        if (!StringUtils.isEmpty(mGroupId)) {
            map.put("groupId", mGroupId);
        }
        map.put("groupVersion", String.valueOf(mGroupVersion));

        // A value of exactly 0.0 counts as absent: lat 0 with lng 120.5 sends only lng.
        if (mLat != 0) {
            map.put("lat", String.valueOf(mLat));
        }

        if (mLng != 0) {
            map.put("lng", String.valueOf(mLng));
        }

        if (!StringUtils.isEmpty(mBSsid)) {
            // Upper-cased before sending, so "ab:cd" goes out as "AB:CD".
            map.put("bssid", mBSsid.toUpperCase());
        }

        if (!StringUtils.isEmpty(mSsid)) {
            map.put("ssid", mSsid);
        }

        if (!StringUtils.isEmpty(mFaceToken)) {
            map.put("faceToken", mFaceToken);
        }

        if (!ResourceUtils.isEmpty(mPhotoIds)) {
            // Serialized as a JSON array string, for example ["p1","p2"].
            map.put("photoIds", new JSONArray(mPhotoIds).toString());
        }

        if (!StringUtils.isEmpty(mRemarks)) {
            map.put("remarks", mRemarks);
        }

        map.put("rawOffset", String.valueOf(mRawOffset));
        // Stores the map for getHeaders as well as returning it.
        return (mParams = map);
    }

    /**
     * The arguments are positional, with ssid before bSsid, so swapping two String arguments still
     * compiles.
     */
    public void setParams(String groupId, int groupVersion,
                          double lat, double lng,
                          String ssid, String bSsid,
                          List<String> photoIds,
                          String remarks,
                          String faceToken, int rawOffset){
        mBSsid = bSsid;
        mSsid = ssid;
        mGroupId = groupId;
        mGroupVersion = groupVersion;
        mLat = lat;
        mLng = lng;
        mPhotoIds = photoIds;
        mRemarks = remarks;
        mFaceToken = faceToken;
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
