package com.tencent.wcdb;

/**
 * Stand-in for WCDB's DatabaseUtils: the cursor's rows as text, as Android's DatabaseUtils writes them.
 */
public class DatabaseUtils {
    public static String dumpCursorToString(Cursor cursor) {
        return android.database.DatabaseUtils.dumpCursorToString(cursor);
    }
}
