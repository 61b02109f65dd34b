/*
 * Stores sign-in records in the checkinsigndb provider table, scoped by a category set at
 * construction. getContentValues maps a CheckinSignData onto the columns and adds the id and
 * category. insert runs update keyed on id and sign date and inserts only when nothing matched,
 * while bulkInsert appends rows directly. deleteAll and the cursor loader act only on this
 * helper's category, but query and queryAll read across categories, and writes and queryAll run
 * under the class-wide DBLock.
 */
package com.galvonex.checkin.data.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import androidx.loader.content.CursorLoader;

import com.melvenix.android.dao.XTMelvenixProvider;
import com.melvenix.android.dao.AbstractDataHelper;
import android.provider.BaseColumns;
import com.melvenix.android.data.database.Column;
import com.melvenix.android.data.database.TableSchemaBuilder;
import com.melvenix.android.data.database.TableSchema;
import logging.Logger;

import java.util.ArrayList;
import java.util.List;

public class CheckinSignHelperV1 extends AbstractDataHelper<CheckinSignData> {

    /**
     * Static and private to this class, so it orders calls across instances of this helper only.
     */
    private static final Object DBLock = new Object();

    public static final class SignDBInfo implements BaseColumns {

        public static final String TABLE_NAME = "checkinsigndb";
        public static final String CONFIG_ID = "config_id";
        public static final String SIGN_DATE = "sign_date";
        public static final String LONGITUDE = "longitude";
        public static final String LATITUDE = "latitude";
        public static final String SSID = "ssid";
        public static final String BSSID = "bssid";
        public static final String PHOTOIDS = "photoids";
        public static final String TOKEN = "token";
        public static final String CONFIGID = "configid";
        public static final String FEATURE = "feature";
        public static final String FEATUREDETAIL = "featuredetail";
        public static final String REMARK = "remark";
        public static final String RECORDID = "recordid";
        public static final String TIME = "time";
        public static final String CLOCKINTYPE = "clockintype";
        public static final String POINTID = "pointId";
        public static final String POINTINDEX = "pointIndex";
        public static final String POINTTYPE = "pointType";


        /**
         * Every column is TEXT: numbers are turned into strings here and parsed back in
         * CheckinSignData.fromCursor. id and category are not listed here, but getContentValues
         * writes them and CheckinSignItem's create SQL declares them.
         */
        public static final TableSchema TABLE = new TableSchemaBuilder(TABLE_NAME)
                .addColumn(SIGN_DATE, Column.DataType.TEXT)
                .addColumn(CONFIG_ID, Column.DataType.TEXT)
                .addColumn(LONGITUDE, Column.DataType.TEXT)
                .addColumn(LATITUDE, Column.DataType.TEXT)
                .addColumn(SSID, Column.DataType.TEXT)
                .addColumn(BSSID, Column.DataType.TEXT)
                .addColumn(PHOTOIDS, Column.DataType.TEXT)
                .addColumn(TOKEN, Column.DataType.TEXT)
                .addColumn(CONFIGID, Column.DataType.TEXT)
                .addColumn(FEATURE, Column.DataType.TEXT)
                .addColumn(FEATUREDETAIL, Column.DataType.TEXT)
                .addColumn(REMARK, Column.DataType.TEXT)
                .addColumn(RECORDID, Column.DataType.TEXT)
                .addColumn(TIME, Column.DataType.TEXT)
                .addColumn(CLOCKINTYPE, Column.DataType.TEXT)
                .addColumn(POINTID, Column.DataType.TEXT)
                .addColumn(POINTINDEX, Column.DataType.TEXT)
                .addColumn(POINTTYPE, Column.DataType.TEXT);

        private SignDBInfo() {
        }
    }

    public CheckinSignHelperV1(Context context) {
        // Uses an empty category, so deleteAll and the loader act on rows saved with an empty
        // category.
        super(context, "");
    }

    public CheckinSignHelperV1(Context context, String category) {
        super(context, category);
    }

    @Override
    protected Uri getContentUri() {
        return XTMelvenixProvider.CHECKIN_SIGN_URI;
    }

    private ContentValues getContentValues(CheckinSignData c) {
        ContentValues values = new ContentValues();

        // The record's own id is written so that a later update or query can find the row by it.
        values.put("id", c.id);
        // configId fills both config_id and configid.
        values.put(SignDBInfo.CONFIG_ID, c.configId);
        values.put(SignDBInfo.SIGN_DATE, c.date);
        values.put("category", mCategory);
        // Doubles and longs go into TEXT columns and are read back with Double.valueOf and
        // Long.valueOf, so their text form must parse on the way back.
        values.put(SignDBInfo.LONGITUDE, c.lng);
        values.put(SignDBInfo.LATITUDE, c.lat);
        values.put(SignDBInfo.SSID, c.ssid);
        values.put(SignDBInfo.BSSID, c.bssid);
        values.put(SignDBInfo.PHOTOIDS, c.photoIds);
        values.put(SignDBInfo.TOKEN, c.token);
        values.put(SignDBInfo.CONFIGID, c.configId);
        values.put(SignDBInfo.FEATURE, c.feature);
        values.put(SignDBInfo.FEATUREDETAIL, c.featureDetail);
        values.put(SignDBInfo.REMARK, c.remark);
        values.put(SignDBInfo.RECORDID, c.recordId);
        values.put(SignDBInfo.TIME, c.time);
        values.put(SignDBInfo.CLOCKINTYPE, c.clockInType);
        values.put(SignDBInfo.POINTID, c.pointId);
        // Stored as a decimal string, which fromCursor parses with Integer.valueOf.
        values.put(SignDBInfo.POINTINDEX, String.valueOf(c.pointIndex));
        values.put(SignDBInfo.POINTTYPE, c.pointType);

        return values;
    }

    @Override
    public int deleteAll() {
        int r = -1;
        synchronized (DBLock) {
            // Only rows of this helper's category are removed.
            r = delete("category=?", new String[]{mCategory});
        }
        return r;
    }

    @Override
    public int update(CheckinSignData item) {
        ContentValues values = getContentValues(item);
        // Both id and sign date must match. Example: a reloaded record with id "a1" and date "d"
        // updates its own row, but if its date is changed to "e" nothing matches, and insert then
        // adds a second row with id "a1".
        return update(values, "id=? AND " + SignDBInfo.SIGN_DATE + "=?", new String[]{
                item.id, item.date
        });
    }

    @Override
    public CheckinSignData query(String id) {
        CheckinSignData result = null;
        // Filters on id only, not on category; the first matching row is returned, or null when
        // none matches.
        Cursor c = query(null, "id=?", new String[]{id}, null);
        try {
            if (c != null && c.moveToFirst()) {
                result = CheckinSignData.fromCursor(c);
            }
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return result;
    }

    @Override
    public int deleteMore(int max) {
        return 0;
    }

    @Override
    public void bulkInsert(List<CheckinSignData> list) {

        synchronized (DBLock) {
            List<ContentValues> inses = new ArrayList<ContentValues>();

            for (CheckinSignData ps : list) {
                // Null entries are skipped, and each other record becomes a new row even if its id
                // is already stored.
                if (ps != null) {
                    ContentValues values = getContentValues(ps);
                    inses.add(values);
                }
            }
            bulkInsert(inses.toArray(new ContentValues[inses.size()]));
        }
        return;
    }

    // Updates the existing row; inserts only when nothing was updated.
    public void insert(CheckinSignData data) {
        // The lock covers both steps, so two callers cannot each see zero updated rows and insert
        // the same record; the log shows the new row's Uri, or null when an update happened.
        synchronized (DBLock) {
            ContentValues values = getContentValues(data);
            int updateCount = update(data);
            Uri ri = null;
            if (updateCount == 0) {
                ri = insert(values);
            }
            Logger.log("checkin", "签到 本地缓存 插入数据库结果：" + String.valueOf(ri));
        }
    }
    
    public List<CheckinSignData> queryAll() {
        List<CheckinSignData> r = null;
        synchronized (DBLock) {
            r = new ArrayList<>();
            // There is no selection, so records of every category are returned.
            Cursor c = query(null, null, null, null);
            try {
                if (c != null) {
                    // An empty cursor yields an empty list, and a null cursor yields null.
                    if (c.getCount() > 0) {
                        while (c.moveToNext()) {
                            CheckinSignData ps = CheckinSignData.fromCursor(c);
                            r.add(ps);
                        }
                        c.close();
                    }
                } else {
                    r = null;
                }
            } finally {
                if (c != null) {
                    c.close();
                }
            }
        }
        return r;
    }

    @Override
    public int delelteItem(CheckinSignData item) {
        return 0;
    }

    @Override
    public CursorLoader getCursorLoader() {
        // Limited to rows whose category equals this helper's.
        return new CursorLoader(getContext(), getContentUri(), null,
                "category=?",
                new String[]{mCategory}, null);
    }


}
