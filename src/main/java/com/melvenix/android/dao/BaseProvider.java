/*
 * Serves the app's shared database through ContentProvider calls. Subclasses register paths on one
 * static UriMatcher under AUTHORITY and map each URI to a table name. Every operation fetches the
 * writable database from DatabaseManager and runs the matching SQLiteDatabase call on that table.
 * bulkInsert wraps its rows in one transaction.
 */
package com.melvenix.android.dao;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import database.DatabaseManager;

/**
 * A provider of the app's database under the authority "com.ten.cyzj": each registered path names
 * a table, which the subclass tells.
 */
public abstract class BaseProvider extends ContentProvider {

    public static final String AUTHORITY = "com.ten.cyzj";

    /**
     * This matcher is static and shared by every subclass, so a code registered by one provider
     * must not be reused by another.
     */
    protected static final UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

    protected static void addUri(String path, int code) {
        uriMatcher.addURI(AUTHORITY, path, code);
    }

    protected abstract String getTableName(Uri uri);

    private static SQLiteDatabase db() {
        // Fetched on every call and never cached in the provider.
        return DatabaseManager.getInstance().getHelper().getWritableDatabase();
    }

    @Override
    public boolean onCreate() {
        // Nothing is opened here; the database is first reached on the first query or write.
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return db().query(getTableName(uri), projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        long id = db().insert(getTableName(uri), null, values);
        // A negative id means the insert failed, so null is returned; for example, id 42 gives the
        // request URI with "/42" added.
        return id < 0 ? null : Uri.withAppendedPath(uri, String.valueOf(id));
    }

    @Override
    public int bulkInsert(Uri uri, ContentValues[] values) {
        SQLiteDatabase db = db();
        int inserted = 0;
        // Running all rows in one transaction means they commit together instead of one write per
        // row.
        db.beginTransaction();
        try {
            for (ContentValues value : values) {
                // A row that fails returns -1 and is skipped without aborting the batch, so the
                // count can be lower than values.length.
                if (db.insert(getTableName(uri), null, value) >= 0) {
                    inserted++;
                }
            }
            db.setTransactionSuccessful();
        } finally {
            // If an exception escapes before setTransactionSuccessful, ending the transaction here
            // rolls back every row inserted so far.
            db.endTransaction();
        }
        return inserted;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return db().delete(getTableName(uri), selection, selectionArgs);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        // Returns the number of rows changed; there is no group-by or limit, as there is none in
        // query either.
        return db().update(getTableName(uri), values, selection, selectionArgs);
    }
}
