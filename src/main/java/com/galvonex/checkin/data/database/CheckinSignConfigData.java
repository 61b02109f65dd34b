package com.galvonex.checkin.data.database;

import android.database.Cursor;

import com.galvonex.checkin.data.database.CheckinSignConfigOfflineHelper.SignConfigOfflineDBInfo;

/**
 * The sign configuration kept for offline check-in: the config itself (in the savedate column),
 * its id and the place it names.
 */
public class CheckinSignConfigData {
    public String configData;
    public String configId;
    public String configLat;
    public String configLon;

    public static CheckinSignConfigData fromCursor(Cursor c) {
        CheckinSignConfigData data = new CheckinSignConfigData();
        // A cursor past its rows (an empty table) leaves the fields null.
        if (c.isBeforeFirst() || c.isAfterLast()) {
            return data;
        }
        data.configData = c.getString(c.getColumnIndexOrThrow(SignConfigOfflineDBInfo.SAVE_DATE));
        data.configId = c.getString(c.getColumnIndexOrThrow(SignConfigOfflineDBInfo.CONFIG_ID));
        data.configLat = c.getString(c.getColumnIndexOrThrow(SignConfigOfflineDBInfo.CONFIG_LAT));
        data.configLon = c.getString(c.getColumnIndexOrThrow(SignConfigOfflineDBInfo.CONFIG_LON));
        return data;
    }
}
