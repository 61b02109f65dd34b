package rk;

import com.tencent.wcdb.database.SQLiteDatabase;

/**
 * The store of the external chats' messages, which the app keeps in its one database (XtDbManager).
 */
public class Operation {
    private static final Operation INSTANCE = new Operation();

    public static Operation getInstance() {
        return INSTANCE;
    }

    public SQLiteDatabase getDatabase() {
        return ParamOperationBase.getDatabase();
    }
}
