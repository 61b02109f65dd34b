/*
 * Posts a sign without a group or sign type, sending location, Wi-Fi and position data, with a
 * signature over the sent parameters in the smartSign header. getParams builds the form map from
 * the fields set by setParams and stores it in mParams. getHeaders hands mParams to
 * WifiSignUtils.buildSignature, so getParams must be called first. The reply is parsed into an
 * SAttendSign, or null when it is empty.
 */
package com.galvonex.attendance.request;

import android.text.TextUtils;

import common.StringUtils;

import com.melvenix.android.util.UrlUtils;
import com.galvonex.attendance.data.SAttendSign;
import com.galvonex.attendance.util.WifiSignUtils;
import com.galvonex.attendance.util.FeedbackUtils;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.Request;

import java.util.HashMap;
import java.util.Map;

public class SAttSignNoTypeRequest extends Request<SAttendSign> {
    private Map<String, String> mParams;
    private double mLat;
    private double mLng;
    private String mBSsid;
    private String mSsid;
    private String mPositionName;
    private String mPositionDetail;
    private int mRawOffset;

    public SAttSignNoTypeRequest(Response.Listener<SAttendSign> responseListener) {
        super(1, UrlUtils.buildUrl("/smartatt-sign/sign/signNoType"), responseListener);
    }

    @Override
    public Map<String, String> getHeaders() {
        final Map<String, String> headers = super.getHeaders();
        // Uses the map from the most recent getParams call, which is null before that call.
        final String at = WifiSignUtils.buildSignature(mParams);
        headers.put("smartSign", at);
        return headers;
    }

    @Override
    public Map<String, String> getParams() {
        final Map<String, String> map = new HashMap<>();
        // A coordinate of exactly 0.0 is omitted, so a point on the equator sends only lng.
        if (mLat != 0) {
            map.put("lat", String.valueOf(mLat));
        }

        if (mLng != 0) {
            map.put("lng", String.valueOf(mLng));
        }

        if (!StringUtils.isEmpty(mBSsid)) {
            // Upper-cased, so "ab:cd" is sent as "AB:CD".
            map.put("bssid", mBSsid.toUpperCase());
        }

        if (!StringUtils.isEmpty(mSsid)) {
            map.put("ssid", mSsid);
        }

        // Empty position strings are left out entirely.
        if(!StringUtils.isEmpty(mPositionDetail)){
            map.put("positionDetail",mPositionDetail);
        }

        if(!StringUtils.isEmpty(mPositionName)){
            map.put("positionName",mPositionName);
        }

        // Always sent, as "0" if setParams never ran.
        map.put("rawOffset", String.valueOf(mRawOffset));
        // Kept so the signature header covers the same values.
        return (mParams = map);
    }

    public void setParams(double lat, double lng,
                          String ssid, String bSsid,
                          String positionName, String positionDetail,
                          int rawOffset) {
        mBSsid = bSsid;
        mSsid = ssid;

        mLat = lat;
        mLng = lng;
        mPositionName = positionName;
        mPositionDetail = positionDetail;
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
