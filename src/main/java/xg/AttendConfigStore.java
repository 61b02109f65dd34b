package xg;

import com.galvonex.attendance.data.SAClassInfo;
import com.galvonex.attendance.data.SAttendConfig;
import com.galvonex.attendance.util.FeedbackUtils;

import util.SpStore;

/**
 * The attendance module's kept settings: the user's attendance config and its outside search
 * radius, today's shift and when it was saved, and when the location was last reported (0 before
 * the first report).
 */
public class AttendConfigStore {
    private static final SpStore STORE = new SpStore("attend_config");

    public static long getLastReportTime() {
        return STORE.getLong("last_report_time");
    }

    public static void setLastReportTime(long time) {
        STORE.putLong("last_report_time", time);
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
