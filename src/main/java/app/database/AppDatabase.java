/*
 * Keeps the app centre's apps in SQLite, one row per app id with the entity stored as its Gson
 * JSON, and reads them back by id, as a count or as the whole list. Each write through AppDao
 * re-reads the full table and hands the list to the LiveData on the main thread, so observers see
 * the table as it stands after the write.
 */
package app.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Handler;
import android.os.Looper;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.galvonex.room.appcenter.AppEntity;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import common.ResourceUtils;

/**
 * The app-centre cache database (one row per app id, the entity kept as JSON).
 */
public class AppDatabase extends SQLiteOpenHelper {
    private static AppDatabase instance;
    private static final AppDao DAO = new AppDao();

    private AppDatabase(Context context) {
        super(context, "app_center.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // appId is the primary key, which is what lets insertApps replace an existing row.
        db.execSQL("CREATE TABLE apps (appId TEXT PRIMARY KEY, json TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Creates the helper on first use from the app context; synchronized so two threads can't make
     * two helpers. Each call asks the helper for the writable database.
     */
    private static synchronized SQLiteDatabase db() {
        if (instance == null) {
            instance = new AppDatabase(ResourceUtils.getContext());
        }
        return instance.getWritableDatabase();
    }

    public static AppDao appDao() {
        return DAO;
    }

    public static class AppDao {
        private final Gson gson = new Gson();
        private final MutableLiveData<List<AppEntity>> all = new MutableLiveData<>();
        private final Handler main = new Handler(Looper.getMainLooper());

        public AppEntity query(String appId) {
            try (Cursor c = db().rawQuery("SELECT json FROM apps WHERE appId = ?", new String[]{appId})) {
                return c.moveToFirst() ? gson.fromJson(c.getString(0), AppEntity.class) : null;
            }
        }

        /**
         * Writes all apps in one transaction: an app whose id is already stored replaces that row,
         * and if two in the list share an id the later one wins. If a write throws, endTransaction
         * rolls everything back and changed() is skipped.
         */
        public void insertApps(List<AppEntity> apps) {
            SQLiteDatabase db = db();
            db.beginTransaction();
            try {
                for (AppEntity app : apps) {
                    ContentValues values = new ContentValues();
                    values.put("appId", app.getAppId());
                    values.put("json", gson.toJson(app));
                    db.insertWithOnConflict("apps", null, values, SQLiteDatabase.CONFLICT_REPLACE);
                }
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
            changed();
        }

        public void updateApp(AppEntity app) {
            List<AppEntity> one = new ArrayList<>();
            one.add(app);
            insertApps(one);
        }

        public void deleteAll() {
            db().delete("apps", null, null);
            changed();
        }

        public int count() {
            try (Cursor c = db().rawQuery("SELECT COUNT(*) FROM apps", null)) {
                return c.moveToFirst() ? c.getInt(0) : 0;
            }
        }

        /**
         * Re-reads the table first so a new observer gets the current list, then returns the same
         * LiveData on every call.
         */
        public LiveData<List<AppEntity>> observeAll() {
            changed();
            return all;
        }

        /**
         * The query runs on the caller's thread; only setting the value moves to the main thread.
         */
        private void changed() {
            List<AppEntity> list = new ArrayList<>();
            try (Cursor c = db().rawQuery("SELECT json FROM apps", null)) {
                while (c.moveToNext()) {
                    list.add(gson.fromJson(c.getString(0), AppEntity.class));
                }
            }
            // Each change is posted on its own: postValue would hold back every later value while
            // one posted value is still undelivered.
            main.post(() -> all.setValue(list));
        }
    }
}
