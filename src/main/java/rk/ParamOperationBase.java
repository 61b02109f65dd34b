package rk;

import com.tencent.wcdb.database.SQLiteDatabase;

import ib.XtDbManager;

/**
 * The database of the external chats' messages: the app's one database (XtDbManager).
 */
public class ParamOperationBase {
    public static SQLiteDatabase getDatabase() {
        return XtDbManager.getDatabase();
    }
}
