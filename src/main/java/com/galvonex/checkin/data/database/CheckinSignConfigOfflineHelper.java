/*
 * Keeps offline sign-in configuration records in a provider table, scoped by the category given to
 * the constructor. getContentValues writes the config fields plus that category. update matches on
 * category and the savedate column, and both bulkInsert methods call update first and queue an
 * insert only when it matched nothing. Reads differ in scope: query and the cursor loader filter
 * by category, while queryAll reads the whole table and returns at most the first row.
 */
package com.galvonex.checkin.data.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import androidx.loader.content.CursorLoader;
import android.text.TextUtils;

import com.melvenix.android.dao.XTMelvenixProvider;
import com.melvenix.android.dao.AbstractDataHelper;
import android.provider.BaseColumns;
import com.melvenix.android.data.database.Column;
import com.melvenix.android.data.database.TableSchemaBuilder;
import com.melvenix.android.data.database.TableSchema;
import logging.Logger;

import java.util.ArrayList;
import java.util.List;

public class CheckinSignConfigOfflineHelper extends AbstractDataHelper<CheckinSignConfigData> {

    /**
     * Shared by every instance of this helper; only deleteAll and queryAll take it.
     */
    private static final Object DBLock = new Object();

    public static final class SignConfigOfflineDBInfo implements BaseColumns {

        public static final String TABLE_NAME = "signconfigoffline";
        public static final String SAVE_DATE = "savedate";
        public static final String CONFIG_ID = "configid";
        public static final String CONFIG_LAT = "configlat";
        public static final String CONFIG_LON = "configlon";

        /**
         * NOT NULL on all four columns means every field of an item must be set before it is
         * written.
         */
        public static final TableSchema TABLE = new TableSchemaBuilder(TABLE_NAME)
                .addColumn(SAVE_DATE, Column.DataType.TEXT, "NOT NULL")
                .addColumn(CONFIG_ID, Column.DataType.TEXT, "NOT NULL")
                .addColumn(CONFIG_LAT, Column.DataType.TEXT, "NOT NULL")
                .addColumn(CONFIG_LON, Column.DataType.TEXT, "NOT NULL");

        private SignConfigOfflineDBInfo() {

        }
    }

    public CheckinSignConfigOfflineHelper(Context context) {
        super(context);
    }

    public CheckinSignConfigOfflineHelper(Context context, String category) {
        super(context, category);
    }

    private ContentValues getContentValues(CheckinSignConfigData item) {
        ContentValues values = new ContentValues();
        // configData is stored in the savedate column, and update uses that column together with
        // category as its match key.
        values.put(SignConfigOfflineDBInfo.SAVE_DATE, item.configData);
        values.put(SignConfigOfflineDBInfo.CONFIG_ID, item.configId);
        values.put(SignConfigOfflineDBInfo.CONFIG_LAT, item.configLat);
        values.put(SignConfigOfflineDBInfo.CONFIG_LON, item.configLon);
        values.put("category", mCategory);
        return values;
    }

    @Override
    public int deleteAll() {
        synchronized (DBLock) {
            return delete("category=?", new String[]{mCategory});
        }
    }

    @Override
    public CheckinSignConfigData query(String id) {
        // The id argument is not used; the result is the first row of this helper's category, or
        // null when there is none.
        CheckinSignConfigData result = null;
        Cursor c = query(null, "category=?",
                new String[]{mCategory}, null);
        try {
            if (c != null && c.moveToFirst()) {
                result = CheckinSignConfigData.fromCursor(c);
            }
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return result;
    }

    @Override
    public int update(CheckinSignConfigData data) {
        ContentValues values = getContentValues(data);
        // Example: category "A" and configData "x" rewrite every row with category "A" and
        // savedate "x"; a count of zero means the pair is new.
        return update(values, "category=? AND " + SignConfigOfflineDBInfo.SAVE_DATE + "=?",
                new String[]{mCategory, data.configData});
    }

    /**
     * Upserts a single item. The array passed on holds one value set when update matched nothing
     * and is empty otherwise, and the returned count is logged.
     */
    public void bulkInsert(CheckinSignConfigData data) {

        List<ContentValues> inserts = new ArrayList<>();

        ContentValues values = getContentValues(data);
        int updateCount = update(data);

        if (updateCount == 0) {
            inserts.add(values);
        }

        int r = bulkInsert(inserts.toArray(new ContentValues[inserts.size()]));
        Logger.log("checkin", "签到配置 插入数据库结果：" + String.valueOf(r));
    }

    @Override
    public int deleteMore(int max) {
        return 0;
    }

    @Override
    protected Uri getContentUri() {
        return XTMelvenixProvider.SIGN_CONFIG_OFFLINE_URI;
    }

    @Override
    public void bulkInsert(List<CheckinSignConfigData> list) {

        List<ContentValues> inserts = new ArrayList<>();

        // Each element is updated in place when its category and savedate match a row and is
        // queued otherwise; all queued rows go in one bulk insert at the end.
        for (CheckinSignConfigData ps : list) {
            ContentValues values = getContentValues(ps);
            int updateCount = update(ps);

            if (updateCount == 0) {
                inserts.add(values);
            }
        }
        bulkInsert(inserts.toArray(new ContentValues[inserts.size()]));
        return;
    }

    public CheckinSignConfigData queryAll() {
        CheckinSignConfigData result = null;
        synchronized (DBLock) {
            // There is no selection, so the first row of any category is read.
            Cursor c = query(null, null, null, null);
            try {
                if (c != null) {
                    c.moveToFirst();
                    CheckinSignConfigData configOffline = CheckinSignConfigData.fromCursor(c);
                    // A row whose configData is empty counts as no record, so the method returns
                    // null for it, as it does for a null cursor.
                    if (!TextUtils.isEmpty(configOffline.configData)) {
                        result = configOffline;
                    }
                }
            } finally {
                if (c != null) {
                    c.close();
                }
            }
        }
        return result;
    }

    @Override
    public int delelteItem(CheckinSignConfigData item) {
        return 0;
    }

    @Override
    public CursorLoader getCursorLoader() {
        // Rows are limited to this helper's category.
        return new CursorLoader(getContext(), getContentUri(), null, "category=?",
                new String[]{mCategory}, null);
    }
}
