/*
 * Serves five tables through content URIs under AUTHORITY, each picked by the URI's last path
 * segment. Every operation first runs table(), which rejects any segment outside its fixed list
 * with IllegalArgumentException, then passes the caller's projection, selection, arguments, values
 * and sort order unchanged to the writable SQLiteDatabase that DatabaseManager's helper opens.
 */
package com.melvenix.android.dao;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import database.DatabaseManager;

/**
 * The provider of the app's own database ("xt.db"): each path names a table, e.g.
 * content://com.ten.cyzj.xt/HybridStorage.
 */
public class XTMelvenixProvider extends ContentProvider {

    public static final String AUTHORITY = "com.ten.cyzj.xt";
    public static final Uri hybridStorageUri = Uri.parse("content://" + AUTHORITY + "/HybridStorage");
    /** The records of downloaded files. */
    public static final Uri v = Uri.parse("content://" + AUTHORITY + "/FileDownload");
    /** The check-in points, check-in records and offline sign config of the older check-in. */
    public static final Uri CHECKIN_POINT_URI = Uri.parse("content://" + AUTHORITY + "/checkinpointdb");
    public static final Uri CHECKIN_SIGN_URI = Uri.parse("content://" + AUTHORITY + "/checkinsigndb");
    public static final Uri SIGN_CONFIG_OFFLINE_URI = Uri.parse("content://" + AUTHORITY + "/signconfigoffline");

    @Override
    public boolean onCreate() {
        // Nothing is opened here; each call gets the database through db() when it runs.
        return true;
    }

    private static SQLiteDatabase db() {
        return DatabaseManager.getInstance().getHelper().getWritableDatabase();
    }

    private static String table(Uri uri) {
        String table = uri.getLastPathSegment();
        if (!"HybridStorage".equals(table) && !"FileDownload".equals(table) && !"checkinpointdb".equals(table)
                && !"checkinsigndb".equals(table) && !"signconfigoffline".equals(table)) {
            throw new IllegalArgumentException("Unknown URI " + uri);
        }
        return table;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return db().query(table(uri), projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public String getType(Uri uri) {
        // E.g. the FileDownload URI gives vnd.android.cursor.dir/vnd.melvenix.FileDownload.
        return "vnd.android.cursor.dir/vnd.melvenix." + table(uri);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        long id = db().insert(table(uri), null, values);
        // insert gives -1 when the row fails, which returns null; otherwise the new row id is
        // appended, e.g. .../FileDownload/12.
        return id < 0 ? null : Uri.withAppendedPath(uri, String.valueOf(id));
    }

    @Override
    public int bulkInsert(Uri uri, ContentValues[] values) {
        SQLiteDatabase db = db();
        int inserted = 0;
        // All rows go in one transaction, committed only if the loop ends without throwing; a row
        // that fails with -1 is skipped and not counted. With an empty array table() never runs,
        // so even an unknown URI returns 0.
        db.beginTransaction();
        try {
            for (ContentValues value : values) {
                if (db.insert(table(uri), null, value) >= 0) {
                    inserted++;
                }
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        return inserted;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return db().delete(table(uri), selection, selectionArgs);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return db().update(table(uri), values, selection, selectionArgs);
    }
}
