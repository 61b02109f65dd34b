package xg;

import android.content.Context;

import androidx.room.Room;

import com.galvonex.attendance.data.SAClassInfo;
import com.galvonex.attendance.data.SAOfflinePhotoData;
import com.galvonex.attendance.data.SAttendConfig;
import com.galvonex.attendance.util.FeedbackUtils;
import com.galvonex.room.base.YzjRoomDatabase;
import com.galvonex.room.cloudATT.SAOfflinePhotoEntity;

import java.util.ArrayList;
import java.util.List;

import app.offline.OfflinePhotoDao;
import common.ResourceUtils;
import util.SpStore;

/**
 * The attendance module's kept settings: the user's attendance config and its outside search
 * radius, when the user last clocked in, today's shift and when it was saved, when the location was last reported (0 before
 * the first report), and the photo clock-ins taken offline that wait to be uploaded (in YzjRoomDatabase).
 */
public class AttendConfigStore {
    private static final SpStore STORE = new SpStore("attend_config");
    private static YzjRoomDatabase database;
    private static Context databaseContext;

    public static long getLastReportTime() {
        return STORE.getLong("last_report_time");
    }

    public static void setLastReportTime(long time) {
        STORE.putLong("last_report_time", time);
    }

    /** When the user last clocked in (server time), 0 before the first. */
    public static long getLastClockTime() {
        return STORE.getLong("last_clock_time");
    }

    public static void saveLastClockTime(long time) {
        STORE.putLong("last_clock_time", time);
    }

    public static SAttendConfig getConfig() {
        return read("config", SAttendConfig.class);
    }

    /**
     * A null config removes the kept one.
     */
    public static void setConfig(SAttendConfig config) {
        write("config", config);
    }

    public static void saveOuterSearchRadius(int radius) {
        STORE.putInt("outer_search_radius", radius);
    }

    public static SAClassInfo getCachedClassInfo() {
        return read("class_info", SAClassInfo.class);
    }

    public static void saveClassInfo(SAClassInfo classInfo) {
        write("class_info", classInfo);
    }

    public static long getClassInfoCacheDate() {
        return STORE.getLong("class_info_time");
    }

    public static void saveClassInfoTime(long time) {
        STORE.putLong("class_info_time", time);
    }

    public static List<SAOfflinePhotoEntity> getOfflinePhotoRecords() {
        return offlinePhotoDao().getAll();
    }

    /**
     * Keeps the record, replacing one with the same clock id.
     */
    public static void saveOfflinePhotoRecord(SAOfflinePhotoEntity record) {
        offlinePhotoDao().insert(record);
    }

    public static List<SAOfflinePhotoData> getOfflinePhotos() {
        List<SAOfflinePhotoData> photos = new ArrayList<>();
        for (SAOfflinePhotoEntity record : getOfflinePhotoRecords()) {
            photos.add(new SAOfflinePhotoData(record));
        }
        return photos;
    }

    public static void removeOfflinePhoto(SAOfflinePhotoData photo) {
        offlinePhotoDao().delete(photo.getEntity());
    }

    /**
     * Keeps the photo with its failed status and message, to be uploaded again.
     */
    public static void markFailed(SAOfflinePhotoData photo) {
        saveOfflinePhotoRecord(photo.getEntity());
    }

    /** The offline photo records' table in YzjRoomDatabase, opened once for the app's context. */
    private static synchronized OfflinePhotoDao offlinePhotoDao() {
        Context context = ResourceUtils.getContext();
        if (database == null || databaseContext != context) {
            database = Room.databaseBuilder(context, YzjRoomDatabase.class, "yzj_room.db")
                    .allowMainThreadQueries().build();
            databaseContext = context;
        }
        return database.getOfflinePhotoDao();
    }

    private static <T> T read(String key, Class<T> type) {
        String json = STORE.getString(key);
        return json == null ? null : FeedbackUtils.getGson().fromJson(json, type);
    }

    private static void write(String key, Object value) {
        if (value == null) {
            STORE.remove(key);
        } else {
            STORE.putString(key, FeedbackUtils.getGson().toJson(value));
        }
    }
}
