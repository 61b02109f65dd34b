/*
 * Moves CompanyContact objects in and out of the MyCompany table. toContentValues flattens a
 * contact into column values, and fromCursor rebuilds one from the current cursor row. Lookups,
 * updates and single deletes use the inherited uri-based query, update, insert and delete, keyed
 * on networkId or networkSubType. deleteAll and getCount instead open the writable database from
 * DatabaseManager and act on the table by name. getCursorLoader supplies a filtered, sorted
 * loader, and getJoinedContacts and queryAll turn whole result sets into lists.
 */
package com.melvenix.android.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.net.Uri;
import android.provider.BaseColumns;
import android.text.TextUtils;

import androidx.loader.content.CursorLoader;

import common.StringUtils;

import database.DatabaseManager;

import com.melvenix.android.data.database.Column;
import com.melvenix.android.data.database.TableSchema;
import com.melvenix.android.data.database.TableSchemaBuilder;
import com.melvenix.android.domain.CompanyContact;
import com.melvenix.android.domain.CompanyContactUser;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class MyCompanyDataHelper extends AbstractDataHelper<CompanyContact> {

    public static final class MyCompanyColumns implements BaseColumns {
        /**
         * These column names are the literal keys used by toContentValues and fromCursor.
         * membersCount is the one whose field name differs, since it holds usercount.
         */
        public static final TableSchema table = new TableSchemaBuilder("MyCompany")
                .addColumn("networkId", Column.DataType.TEXT)
                .addColumn("eid", Column.DataType.TEXT)
                .addColumn("networkPhotoUrl", Column.DataType.TEXT)
                .addColumn("networkName", Column.DataType.TEXT)
                .addColumn("membersCount", Column.DataType.TEXT)
                .addColumn("applydata", Column.DataType.TEXT)
                .addColumn("sendmsguserids", Column.DataType.TEXT)
                .addColumn("hitcount", Column.DataType.INTEGER)
                .addColumn("joinable", Column.DataType.INTEGER)
                .addColumn("usersJson", Column.DataType.TEXT)
                .addColumn("managersJson", Column.DataType.TEXT)
                .addColumn("regdate", Column.DataType.TEXT)
                .addColumn("unstatus", Column.DataType.TEXT)
                .addColumn("applyExtraContent", Column.DataType.TEXT)
                .addColumn("selected", Column.DataType.INTEGER)
                .addColumn("verified", Column.DataType.INTEGER)
                .addColumn("vipType", Column.DataType.INTEGER)
                .addColumn("creatorId", Column.DataType.TEXT)
                .addColumn("creatorName", Column.DataType.TEXT)
                .addColumn("networkSubType", Column.DataType.TEXT)
                .addColumn("defNetwork", Column.DataType.INTEGER)
                .addColumn("networkStatus", Column.DataType.INTEGER);
    }

    public static CompanyContact fromCursor(Cursor cursor) {
        // Reads only the row the cursor is on and never moves it, so callers position it first.
        // Every column is looked up by name, so the cursor must include all of them, as the null
        // projections in this class do.
        if (cursor == null) {
            return null;
        }
        CompanyContact companyContact = new CompanyContact();
        companyContact.networkId = cursor.getString(cursor.getColumnIndex("networkId"));
        companyContact.eid = cursor.getString(cursor.getColumnIndex("eid"));
        companyContact.networkPhotoUrl = cursor.getString(cursor.getColumnIndex("networkPhotoUrl"));
        companyContact.networkName = cursor.getString(cursor.getColumnIndex("networkName"));
        companyContact.networkSubType = cursor.getString(cursor.getColumnIndex("networkSubType"));
        companyContact.usercount = cursor.getString(cursor.getColumnIndex("membersCount"));
        companyContact.applydata = cursor.getString(cursor.getColumnIndex("applydata"));
        companyContact.sendmsguserids = cursor.getString(cursor.getColumnIndex("sendmsguserids"));
        companyContact.hitcount = cursor.getInt(cursor.getColumnIndex("hitcount"));
        // Only a stored 1 counts as true; toContentValues writes the boolean field, which SQLite
        // stores as 1 or 0.
        companyContact.joinable = cursor.getInt(cursor.getColumnIndex("joinable")) == 1;

        // Empty text skips parsing, and a malformed array is dropped silently, leaving users
        // unset. Reading fills the users and managers lists, not the usersJson and managersJson
        // strings that toContentValues writes from.
        String json = cursor.getString(cursor.getColumnIndex("usersJson"));
        if (!TextUtils.isEmpty(json)) {
            try {
                JSONArray jsonArray = new JSONArray(json);
                companyContact.users = CompanyContactUser.getUsers(jsonArray);
            } catch (JSONException e) {
            }
        }

        json = cursor.getString(cursor.getColumnIndex("managersJson"));
        if (!TextUtils.isEmpty(json)) {
            try {
                JSONArray jsonArray = new JSONArray(json);
                companyContact.managers = CompanyContactUser.getUsers(jsonArray);
            } catch (JSONException e) {
            }
        }

        companyContact.regdate = cursor.getString(cursor.getColumnIndex("regdate"));
        companyContact.unstatus = cursor.getString(cursor.getColumnIndex("unstatus"));
        companyContact.applyExtraContent = cursor.getString(cursor.getColumnIndex("applyExtraContent"));
        companyContact.selected = cursor.getInt(cursor.getColumnIndex("selected"));
        companyContact.verified = cursor.getInt(cursor.getColumnIndex("verified"));
        companyContact.vipType = cursor.getInt(cursor.getColumnIndex("vipType"));
        companyContact.creatorId = cursor.getString(cursor.getColumnIndex("creatorId"));
        companyContact.creatorName = cursor.getString(cursor.getColumnIndex("creatorName"));
        companyContact.defNetwork = cursor.getInt(cursor.getColumnIndex("defNetwork"));
        companyContact.networkStatus = cursor.getInt(cursor.getColumnIndex("networkStatus"));

        return companyContact;
    }

    public MyCompanyDataHelper(Context context) {
        super(context);
    }

    @Override
    protected Uri getContentUri() {
        return MelvenixProvider.myCompanyUri;
    }

    @Override
    public CompanyContact query(String id) {
        return null;
    }

    @Override
    public void bulkInsert(List<CompanyContact> list) {
        // Converts each contact in order and passes the array to the inherited bulkInsert
        // overload; an empty list yields a zero-length array.
        List<ContentValues> valuesList = new ArrayList<>();
        for (CompanyContact entity : list) {
            valuesList.add(toContentValues(entity));
        }

        ContentValues[] valuesArray = valuesList.toArray(new ContentValues[valuesList.size()]);
        bulkInsert(valuesArray);
    }

    @Override
    public int deleteAll() {
        // Holding DatabaseLock.LOCK keeps this delete from interleaving with other code that
        // synchronises on the same lock. A null where clause removes every row, and the row count
        // is returned. The change goes straight to the database, not through the content uri.
        synchronized (DatabaseLock.LOCK) {
            SQLiteDatabase db = DatabaseManager.getInstance().getHelper().getWritableDatabase();
            return db.delete("MyCompany", null, null);
        }
    }

    private ContentValues toContentValues(CompanyContact companyContact) {
        ContentValues companyContactValues = new ContentValues();
        companyContactValues.put("networkId", companyContact.networkId);
        companyContactValues.put("eid", companyContact.eid);
        companyContactValues.put("networkPhotoUrl", companyContact.networkPhotoUrl);
        companyContactValues.put("networkName", companyContact.networkName);
        companyContactValues.put("membersCount", companyContact.usercount);
        companyContactValues.put("applydata", companyContact.applydata);
        companyContactValues.put("sendmsguserids", companyContact.sendmsguserids);
        companyContactValues.put("hitcount", companyContact.hitcount);
        companyContactValues.put("joinable", companyContact.joinable);
        String json = companyContact.usersJson;
        // Put only when non-null, so an update with a null usersJson leaves the stored column as
        // it was instead of clearing it; managersJson below works the same way.
        if (json != null) {
            companyContactValues.put("usersJson", json.toString());
        }

        json = companyContact.managersJson;
        if (json != null) {
            companyContactValues.put("managersJson", json.toString());
        }

        companyContactValues.put("regdate", companyContact.regdate);
        companyContactValues.put("unstatus", companyContact.unstatus);
        companyContactValues.put("applyExtraContent", companyContact.applyExtraContent);
        companyContactValues.put("selected", companyContact.selected);
        companyContactValues.put("verified", companyContact.verified);
        companyContactValues.put("vipType", companyContact.vipType);
        companyContactValues.put("creatorId", companyContact.creatorId);
        companyContactValues.put("creatorName", companyContact.creatorName);
        companyContactValues.put("defNetwork", companyContact.defNetwork);
        companyContactValues.put("networkSubType", companyContact.networkSubType);
        companyContactValues.put("networkStatus", companyContact.networkStatus);
        return companyContactValues;
    }

    @Override
    public int delelteItem(CompanyContact companyContact) {
        // Deletes by networkId alone and returns the number of rows removed.
        return delete("networkId=?", new String[] { companyContact.networkId });
    }

    @Override
    public int deleteMore(int count) {
        return 0;
    }

    public CompanyContact getByNetworkId(String networkId) {
        if (StringUtils.isEmpty(networkId)) {
            return null;
        }
        // A null projection returns all the columns that fromCursor needs; only the first matching
        // row is used.
        Cursor cursor = query(null, "networkId=?", new String[] { networkId }, null);
        CompanyContact companyContact = null;
        if (cursor.moveToFirst()) {
            companyContact = fromCursor(cursor);
        }
        cursor.close();
        return companyContact;
    }

    public CompanyContact getByNetworkSubType(String subType) {
        if (StringUtils.isEmpty(subType)) {
            return null;
        }
        // If several rows share a sub type, the first row returned wins, and with no sort order
        // SQLite does not fix which row that is.
        Cursor cursor = query(null, "networkSubType=?", new String[] { subType }, null);
        CompanyContact companyContact = null;
        if (cursor.moveToFirst()) {
            companyContact = fromCursor(cursor);
        }
        cursor.close();
        return companyContact;
    }

    public int getCount() {
        SQLiteDatabase db = DatabaseManager.getInstance().getHelper().getWritableDatabase();
        // Counts every row. simpleQueryForLong returns the single COUNT value, which is narrowed
        // to int, and the statement is closed in finally even if the query throws.
        SQLiteStatement statement = db.compileStatement("SELECT COUNT(*) FROM MyCompany");
        try {
            int count = (int) statement.simpleQueryForLong();
            return count;
        } finally {
            statement.close();
        }
    }

    public void saveOrUpdate(CompanyContact c) {
        ContentValues values = toContentValues(c);
        // A contact whose networkId is not stored yet, for example "n1", updates 0 rows and is
        // inserted instead.
        int count = update(values, "networkId=?", new String[] { c.networkId });
        if (count <= 0) {
            insert(values);
        }
    }

    @Override
    public CursorLoader getCursorLoader() {
        // SQL <> with a NULL operand is not true, so rows whose unstatus or networkSubType is NULL
        // are excluded along with 'OTHER' and 'SPACE'. Rows sort descending by unstatus text, then
        // by selected, so 1 comes before 0 within each status.
        return new CursorLoader(getContext(), getContentUri(), null, "unstatus<>'OTHER' and networkSubType<>'SPACE'", null, "unstatus DESC, selected DESC");
    }

    public List<CompanyContact> getJoinedContacts() {
        List<CompanyContact> contacts = new ArrayList<>();
        // Matches "JOINED" exactly. The cursor starts before the first row, so moveToNext visits
        // every row. An empty list comes back when nothing matches or the cursor is null.
        Cursor cursor = query(null, "unstatus = ?", new String[] { "JOINED" }, null);
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    CompanyContact contact = fromCursor(cursor);
                    contacts.add(contact);
                }
            }
            cursor.close();
        }
        return contacts;
    }

    @Override
    public int update(CompanyContact entity) {
        // Writes every column present in toContentValues to rows with the same networkId and
        // returns the number of rows changed.
        return update(toContentValues(entity), "networkId=?", new String[] { entity.networkId });
    }

    public List<CompanyContact> queryAll() {
        List<CompanyContact> contacts = new ArrayList<>();
        // With no selection or order, every stored contact is returned in whatever order the
        // database yields.
        Cursor cursor = query(null, null, null, null);
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    CompanyContact contact = fromCursor(cursor);
                    contacts.add(contact);
                }
            }
            cursor.close();
        }
        return contacts;
    }
}
