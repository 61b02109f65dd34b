package com.tencent.wcdb;

import android.database.CursorWrapper;

/**
 * Stand-in for WCDB's Cursor: an Android cursor over the rows of a query.
 */
public interface Cursor extends android.database.Cursor {

    /** An Android cursor as WCDB's. */
    class Wrapper extends CursorWrapper implements Cursor {
        public Wrapper(android.database.Cursor cursor) {
            super(cursor);
        }
    }
}
