package database;

import com.tencent.wcdb.database.SQLiteOpenHelper;

/**
 * Hands the database manager the app's database helper when it is first needed.
 */
public interface DatabaseHelperProvider {

    SQLiteOpenHelper getHelper();
}
