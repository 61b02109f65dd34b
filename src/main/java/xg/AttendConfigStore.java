package xg;

import util.SpStore;

/**
 * The attendance module's kept settings: when the location was last reported (0 before the first
 * report).
 */
public class AttendConfigStore {
    private static final SpStore STORE = new SpStore("attend_config");

    public static long getLastReportTime() {
        return STORE.getLong("last_report_time");
    }

    public static void setLastReportTime(long time) {
        STORE.putLong("last_report_time", time);
    }
}
