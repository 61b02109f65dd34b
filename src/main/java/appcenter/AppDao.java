package appcenter;

/**
 * YzjRoomDatabase's app-centre DAO; the app centre keeps its apps in app.database.AppDatabase, so
 * nothing queries this one.
 */
public interface AppDao {
}
