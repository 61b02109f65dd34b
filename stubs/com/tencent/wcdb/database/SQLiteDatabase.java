package com.tencent.wcdb.database;

import com.tencent.wcdb.Cursor;
import com.tencent.wcdb.SQLException;

/**
 * Stand-in for WCDB's SQLiteDatabase (an SQLite build with its own native library). It hands on to
 * the Android database that the app's helper opened, which does the same work on a plain file.
 */
public class SQLiteDatabase {
    private final android.database.sqlite.SQLiteDatabase db;

    public SQLiteDatabase(android.database.sqlite.SQLiteDatabase db) {
        this.db = db;
    }

    public Cursor rawQuery(String sql, String[] selectionArgs) {
        return new Cursor.Wrapper(db.rawQuery(sql, selectionArgs));
    }

    public void execSQL(String sql) throws SQLException {
        try {
            db.execSQL(sql);
        } catch (android.database.SQLException e) {
            throw new SQLException(e.getMessage());
        }
    }

    public void execSQL(String sql, Object[] bindArgs) throws SQLException {
        try {
            db.execSQL(sql, bindArgs);
        } catch (android.database.SQLException e) {
            throw new SQLException(e.getMessage());
        }
    }
}
