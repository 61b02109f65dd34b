/*
 * Holds one sign-in record: location, Wi-Fi identifiers, photo ids, point details and clock-in
 * details. fromCursor builds an instance from a checkinsigndb row using the
 * CheckinSignHelperV1.SignDBInfo column names. toJson and toString serialize the record for
 * transfer and for logging.
 */
package com.galvonex.checkin.data.database;

import android.database.Cursor;

import com.google.gson.Gson;
import com.melvenix.android.domain.StatusAttachment;
import common.ResourceUtils;
import logging.Logger;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CheckinSignData implements Serializable {

    public double lng = 0;

    public double lat = 0;

    public String ssid = "";

    public String bssid = "";

    public String photoIds = "";

    public String token = "";

    public String configId = "";


    public String feature = "";

    public String featureDetail = "";

    public String remark = "";

    public String recordId = "";

    public String id = "";

    public String date = "";

    public int clockInType = 0;

    public long time = 0;

    /**
     * Neither written by CheckinSignHelperV1 nor read by fromCursor, so attachments exist only in
     * memory and in the JSON form.
     */
    public List<StatusAttachment> attachment = new ArrayList<StatusAttachment>();

    /**
     * Neither stored by the helper nor read by fromCursor, so a loaded record always has 1.
     */
    public int signType = 1;

    public String pointType;

    public String pointId;

    public int pointIndex;

    /**
     * Every new instance gets a fresh IdUtils id; fromCursor replaces it with the stored one, so
     * a loaded record saved again updates its own row.
     */
    public CheckinSignData() {
        id = ResourceUtils.generateId();
    }

    public static CheckinSignData fromCursor(Cursor c) {
        // Starts from a fresh instance, so any column that is not read leaves its field at the
        // default.
        CheckinSignData data = new CheckinSignData();
        try {
            data.id = c.getString(c.getColumnIndex("id"));
            data.date = c.getString(c.getColumnIndex(CheckinSignHelperV1.SignDBInfo.SIGN_DATE));
            // configId is assigned here from config_id and again below from configid; the later
            // configid value is the one kept.
            data.configId = c.getString(c.getColumnIndex(CheckinSignHelperV1.SignDBInfo.CONFIG_ID));
            // Coordinates are stored as text and parsed back; a null or non-numeric value throws
            // and ends the read.
            data.lng = Double.valueOf(c.getString(c.getColumnIndex(CheckinSignHelperV1.SignDBInfo.LONGITUDE)));
            data.lat = Double.valueOf(c.getString(c.getColumnIndex(CheckinSignHelperV1.SignDBInfo.LATITUDE)));
            data.ssid = c.getString(c.getColumnIndex(CheckinSignHelperV1.SignDBInfo.SSID));
            data.bssid = c.getString(c.getColumnIndex(CheckinSignHelperV1.SignDBInfo.BSSID));
            data.photoIds = c.getString(c.getColumnIndex(CheckinSignHelperV1.SignDBInfo.PHOTOIDS));
            data.token = c.getString(c.getColumnIndex(CheckinSignHelperV1.SignDBInfo.TOKEN));
            data.configId = c.getString(c.getColumnIndex(CheckinSignHelperV1.SignDBInfo.CONFIGID));
            data.feature = c.getString(c.getColumnIndex(CheckinSignHelperV1.SignDBInfo.FEATURE));
            data.featureDetail = c.getString(c.getColumnIndex(CheckinSignHelperV1.SignDBInfo.FEATUREDETAIL));
            data.remark = c.getString(c.getColumnIndex(CheckinSignHelperV1.SignDBInfo.REMARK));
            data.recordId = c.getString(c.getColumnIndex(CheckinSignHelperV1.SignDBInfo.RECORDID));
            data.time = Long.valueOf(c.getString(c.getColumnIndex(CheckinSignHelperV1.SignDBInfo.TIME)));
            data.clockInType = Integer.valueOf(c.getString(c.getColumnIndex(CheckinSignHelperV1.SignDBInfo.CLOCKINTYPE)));
            data.pointIndex = Integer.valueOf(c.getString(c.getColumnIndex(CheckinSignHelperV1.SignDBInfo.POINTINDEX)));
            data.pointType = c.getString(c.getColumnIndex(CheckinSignHelperV1.SignDBInfo.POINTTYPE));
            data.pointId = c.getString(c.getColumnIndex(CheckinSignHelperV1.SignDBInfo.POINTID));
        } catch (Exception e) {
            Logger.error(e.getMessage());
        }

        return data;
    }

    public String toJson() {
        // A new Gson per call serializes every non-transient field, attachment included.
        return new Gson().toJson(this);
    }

    @Override
    public String toString() {
        // pointType, pointId, pointIndex and signType are left out of this text.
        return "CheckinSignData: [ lng: " + lng + " lat: " + lat + " ssid: " + ssid + " bssid: " + bssid + " photoIds: " + photoIds +
                "\n token: " + token + " configId: " + configId + " remark:" + remark + " recordId: " + recordId + " id: " + id + " date: " + date + " clockInType: " + clockInType  +
                "\n time: " + time + " feature: " + feature + " featureDetail: " + featureDetail + " attachment: " + attachment
                + "]";
    }
}
