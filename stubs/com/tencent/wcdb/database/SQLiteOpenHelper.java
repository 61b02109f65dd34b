package com.tencent.wcdb.database;

import android.content.Context;

/**
 * Stand-in for WCDB's SQLiteOpenHelper (an SQLite build with its own native library). It hands on
 * to Android's own SQLite helper, which does the same work on a plain database file.
 */
public abstract class SQLiteOpenHelper extends android.database.sqlite.SQLiteOpenHelper {

    protected SQLiteOpenHelper(Context context, String name, int version) {
        super(context, name, null, version);
    }
}
