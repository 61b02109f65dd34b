package database;

import com.tencent.wcdb.database.SQLiteOpenHelper;

/**
 * Where the app's database helper comes from; the Application sets the provider at start.
 */
public class DatabaseManager {

    private static final DatabaseManager INSTANCE = new DatabaseManager();

    private DatabaseHelperProvider provider;

    public static DatabaseManager getInstance() {
        return INSTANCE;
    }

    public void setProvider(DatabaseHelperProvider provider) {
        this.provider = provider;
    }

    public SQLiteOpenHelper getHelper() {
        return provider.getHelper();
    }
}
