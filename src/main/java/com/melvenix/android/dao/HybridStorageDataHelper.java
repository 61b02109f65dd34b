/*
 * Keeps string values keyed by an application id and a key in the HybridStorage table, using the
 * base data helper's inherited query, update, delete and bulk insert operations. The public entry
 * points replace an empty application id with "LocalStorage", so callers that pass null share one
 * default namespace. put builds an entity and hands it to save, which tries an update first and
 * inserts a single row only when no row matched. Each write that changes at least one row notifies
 * observers of the content uri.
 */
package com.melvenix.android.dao;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.BaseColumns;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.loader.content.CursorLoader;

import common.StringUtils;

import com.melvenix.android.data.database.Column;
import com.melvenix.android.data.database.TableSchema;
import com.melvenix.android.data.database.TableSchemaBuilder;
import com.melvenix.android.domain.HybridStorageDBEntity;

import java.util.List;

public class HybridStorageDataHelper extends AbstractDataHelper<HybridStorageDBEntity> {
    /**
     * Taken from the context at construction and used only for change notifications after writes
     * that changed rows.
     */
    private ContentResolver contentResolver;

    public HybridStorageDataHelper(Context context) {
        super(context);
        this.contentResolver = context.getContentResolver();
    }

    @Override
    protected Uri getContentUri() {
        // The inherited operations and every notifyChange call in this class use this uri.
        return XTMelvenixProvider.hybridStorageUri;
    }

    @Override
    public void bulkInsert(List<HybridStorageDBEntity> list) {
    }

    @Override
    public int deleteAll() {
        return 0;
    }

    @Override
    public int deleteMore(int i) {
        return 0;
    }

    @Override
    public CursorLoader getCursorLoader() {
        return null;
    }

    @Override
    public HybridStorageDBEntity query(String str) {
        return null;
    }

    public boolean deleteByAppId(String str) {
        if (TextUtils.isEmpty(str)) {
            str = "LocalStorage";
        }
        // Removes every row for the application id; observers are notified only when the delete
        // count is positive.
        if (super.delete("appId" + " = ? ", new String[]{str}) > 0) {
            this.contentResolver.notifyChange(getContentUri(), null);
        }
        return true;
    }

    public static final class HybridStorageColumns implements BaseColumns {
        /**
         * The column names here are the same literals used in the selections and ContentValues
         * below, so renaming one means changing all of them.
         */
        public static final TableSchema table = new TableSchemaBuilder("HybridStorage").addColumn("appId", Column.DataType.TEXT).addColumn("key", Column.DataType.TEXT).addColumn("value", Column.DataType.TEXT).addColumn("valueLength", Column.DataType.INTEGER);
    }

    public ContentValues toContentValues(@NonNull HybridStorageDBEntity hybridStorageDBEntity) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("appId", StringUtils.emptyIfNull(hybridStorageDBEntity.mAppId));
        contentValues.put("key", StringUtils.emptyIfNull(hybridStorageDBEntity.mKey));
        contentValues.put("value", StringUtils.emptyIfNull(hybridStorageDBEntity.mValue));
        contentValues.put("valueLength", Integer.valueOf(hybridStorageDBEntity.mValueLength));
        return contentValues;
    }

    @Override
    public int delelteItem(HybridStorageDBEntity hybridStorageDBEntity) {
        // Uses the entity's appId and key exactly as given, with no "LocalStorage" default, so
        // remove resolves the default before calling here.
        int delete = super.delete("appId" + " = ? " + " and " + "key" + " = ? ", new String[]{hybridStorageDBEntity.mAppId, hybridStorageDBEntity.mKey});
        if (delete > 0) {
            this.contentResolver.notifyChange(getContentUri(), null);
        }
        return delete;
    }

    public String getValue(String str, String str2) {
        if (TextUtils.isEmpty(str)) {
            str = "LocalStorage";
        }
        if (TextUtils.isEmpty(str2)) {
            return null;
        }
        // A null projection selects all columns, and only the first matching row is read. Null is
        // returned when nothing matches or the cursor is null.
        Cursor query = super.query(null, "appId" + " = ? " + " and " + "key" + " = ? ", new String[]{str, str2}, null);
        String str3 = null;
        if (query != null) {
            if (query.moveToFirst()) {
                str3 = query.getString(query.getColumnIndex("value"));
            }
            query.close();
        }
        return str3;
    }

    public int getStorageSize(String str) {
        String str2 = "appId" + " = ? ";
        if (TextUtils.isEmpty(str)) {
            str = "LocalStorage";
        }
        // Adds up valueLength over all rows for the id, e.g. values "ab" and "xyz" give 2 + 3 = 5.
        // With no rows, SQLite's SUM yields NULL, which the cursor reads as 0.
        Cursor query = super.query(new String[]{"sum(valueLength) as 'size'"}, str2, new String[]{str}, null);
        int i = 0;
        if (query != null) {
            if (query.moveToFirst()) {
                i = query.getInt(query.getColumnIndex("size"));
            }
            query.close();
        }
        return i;
    }

    public boolean save(HybridStorageDBEntity hybridStorageDBEntity) {
        // Updating first makes a repeated put for the same appId and key replace the row instead
        // of adding a second one.
        if (update(hybridStorageDBEntity) > 0) {
            return true;
        }
        int bulkInsert = super.bulkInsert(new ContentValues[]{toContentValues(hybridStorageDBEntity)});
        if (bulkInsert > 0) {
            this.contentResolver.notifyChange(getContentUri(), null);
        }
        if (bulkInsert > 0) {
            return true;
        }
        return false;
    }

    public boolean remove(String str, String str2) {
        if (TextUtils.isEmpty(str)) {
            str = "LocalStorage";
        }
        if (TextUtils.isEmpty(str2)) {
            return false;
        }
        // Only appId and key are set because delelteItem selects on those two columns alone.
        HybridStorageDBEntity hybridStorageDBEntity = new HybridStorageDBEntity();
        hybridStorageDBEntity.mAppId = str;
        hybridStorageDBEntity.mKey = str2;
        if (delelteItem(hybridStorageDBEntity) > 0) {
            return true;
        }
        return false;
    }

    public boolean put(@Nullable String str, @NonNull String str2, @Nullable String str3) {
        if (TextUtils.isEmpty(str)) {
            str = "LocalStorage";
        }
        if (TextUtils.isEmpty(str2)) {
            return false;
        }
        HybridStorageDBEntity hybridStorageDBEntity = new HybridStorageDBEntity();
        hybridStorageDBEntity.mAppId = str;
        hybridStorageDBEntity.mKey = str2;
        hybridStorageDBEntity.mValue = str3;
        // Counts Java chars, so "abc" records 3; a null value records 0.
        hybridStorageDBEntity.mValueLength = str3 != null ? str3.length() : 0;
        return save(hybridStorageDBEntity);
    }

    @Override
    public int update(HybridStorageDBEntity hybridStorageDBEntity) {
        // Rewrites all four columns on rows matching appId and key, and returns the count that
        // save uses to decide whether to insert.
        int update = super.update(toContentValues(hybridStorageDBEntity), "appId" + " = ? " + " and " + "key" + " = ? ", new String[]{hybridStorageDBEntity.mAppId, hybridStorageDBEntity.mKey});
        if (update > 0) {
            this.contentResolver.notifyChange(getContentUri(), null);
        }
        return update;
    }
}
