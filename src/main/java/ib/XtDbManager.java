package ib;

import com.melvenix.android.dao.XTDatabaseHelper;
import com.tencent.wcdb.database.SQLiteDatabase;

/**
 * The app's database "xt.db" (XTDatabaseHelper), as the debug SQL console opens it.
 */
public class XtDbManager {
    public static SQLiteDatabase getDatabase() {
        return new SQLiteDatabase(XTDatabaseHelper.getInstance().getWritableDatabase());
    }
}
