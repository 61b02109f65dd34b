/*
 * Stores check-in points in a content-provider table and reads them back as PointBean objects.
 * Every write goes through getContentValues, which maps the seven point fields to columns. insert
 * updates by point_id first and inserts only when no row matched, while bulkInsert appends rows
 * without that check. Writes and queryAll hold the class-wide DBLock, so those calls run one at a
 * time across all instances of this helper; update and query take no lock unless a locked method
 * calls them.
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
import com.galvonex.checkin.data.PointBean;
import logging.Logger;

import java.util.ArrayList;
import java.util.List;

public class CheckinPointHelper extends AbstractDataHelper<PointBean> {

    /**
     * Static, so it is shared by every CheckinPointHelper instance but not by the other helpers,
     * which hold their own locks.
     */
    private static final Object DBLock = new Object();

    public static final class PointDBInfo implements BaseColumns {

        public static final String TABLE_NAME = "checkinpointdb";
        public static final String POINT_ID = "point_id";
        public static final String POINT_NAME = "point_name";
        public static final String POINT_TYPE = "point_type";
        public static final String POINT_INDEX = "point_index";
        public static final String POINT_START_TIME = "point_start_time";
        public static final String POINT_END_TIME = "point_end_time";
        public static final String POINT_MIDDLE_TIME = "point_middle_time";

        /**
         * Column definitions for the point table; every value is kept as text.
         */
        public static final TableSchema TABLE = new TableSchemaBuilder(TABLE_NAME)
                .addColumn(POINT_ID, Column.DataType.TEXT)
                .addColumn(POINT_NAME, Column.DataType.TEXT)
                .addColumn(POINT_TYPE, Column.DataType.TEXT)
                .addColumn(POINT_INDEX, Column.DataType.TEXT)
                .addColumn(POINT_START_TIME, Column.DataType.TEXT)
                .addColumn(POINT_END_TIME, Column.DataType.TEXT)
                .addColumn(POINT_MIDDLE_TIME, Column.DataType.TEXT);

        private PointDBInfo() {
        }
    }

    public CheckinPointHelper(Context context) {
        // Passes an empty category; no method here filters point rows by category except the
        // cursor loader.
        super(context, "");
    }

    @Override
    protected Uri getContentUri() {
        return XTMelvenixProvider.CHECKIN_POINT_URI;
    }

    private ContentValues getContentValues(PointBean pointBean) {
        ContentValues values = new ContentValues();

        values.put(PointDBInfo.POINT_ID, pointBean.getPointId());
        values.put(PointDBInfo.POINT_NAME, pointBean.getPointName());
        values.put(PointDBInfo.POINT_TYPE, pointBean.getPointType());
        values.put(PointDBInfo.POINT_INDEX, pointBean.getPointIndex());
        values.put(PointDBInfo.POINT_START_TIME, pointBean.getStartTime());
        values.put(PointDBInfo.POINT_END_TIME, pointBean.getEndTime());
        values.put(PointDBInfo.POINT_MIDDLE_TIME, pointBean.getMiddleTime());

        return values;
    }

    @Override
    public int deleteAll() {
        int r = -1;
        synchronized (DBLock) {
            // A null selection removes every point row, whatever its category.
            r = delete(null, null);
        }
        return r;
    }

    @Override
    public int update(PointBean item) {
        ContentValues values = getContentValues(item);
        // Matches on point_id alone, so every row with that id is overwritten, and the returned
        // count can exceed one when ids repeat.
        return update(values, PointDBInfo.POINT_ID + "=?", new String[]{
                item.getPointId()
        });
    }

    @Override
    public int deleteMore(int max) {
        return 0;
    }

    @Override
    public void bulkInsert(List<PointBean> list) {
        synchronized (DBLock) {
            List<ContentValues> inses = new ArrayList<ContentValues>();

            for (PointBean ps : list) {
                // Null entries are skipped; the rest are appended as new rows with no point_id
                // check, so a point already stored gains a second row.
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
    public void insert(PointBean pointBean) {
        // Holding the lock across update and insert keeps two callers from both seeing zero
        // updated rows and inserting the same point twice. Example: a stored row with point_id
        // "P1" gives updateCount 1 and no insert, and the log shows null.
        synchronized (DBLock) {
            ContentValues values = getContentValues(pointBean);
            int updateCount = update(pointBean);
            Uri ri = null;
            if (updateCount == 0) {
                ri = insert(values);
            }
            Logger.log("checkin", "签到 本地缓存 插入数据库结果：" + String.valueOf(ri));
        }
    }

    @Override
    public PointBean query(String id) {
        PointBean result = null;
        Cursor c = query(null, PointDBInfo.POINT_ID + "=?",
                new String[]{id}, null);
        try {
            // Only the first matching row is read, and later rows with the same point_id are
            // ignored; null means no match.
            if (c != null && c.moveToFirst()) {
                result = PointBean.fromCursor(c);
            }
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return result;
    }

    public List<PointBean> queryAll() {
        List<PointBean> r = null;
        synchronized (DBLock) {
            r = new ArrayList<PointBean>();
            Cursor c = query(null, null, null, null);
            try {
                if (c != null) {
                    // An empty cursor leaves the empty list, and only a null cursor yields null,
                    // so callers must handle both.
                    if (c.getCount() > 0) {
                        while (c.moveToNext()) {
                            PointBean ps = PointBean.fromCursor(c);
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
    public int delelteItem(PointBean item) {
        return 0;
    }

    @Override
    public CursorLoader getCursorLoader() {
        // Filters on a category equal to the empty string.
        return new CursorLoader(getContext(), getContentUri(), null,
                "category=?",
                new String[]{""}, null);
    }

}
