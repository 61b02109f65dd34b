package focus;

import android.text.TextUtils;

import app.prefs.StoreProvider;

/**
 * The user's do-not-disturb settings as last chosen: the state ("none", "offwork", "meeting"),
 * when it was set, its setting, the meeting length and the working hours.
 */
public class FocusPushConfig {

    public static void saveState(String state) {
        StoreProvider.userStore().putString("focus_push_state", state);
    }

    public static void saveTime(long time) {
        StoreProvider.userStore().putLong("focus_push_time", time);
    }

    public static void saveSetting(String setting) {
        StoreProvider.userStore().putString("focus_push_setting", setting);
    }

    /** The setting that a state keeps: the meeting length, or the working hours. */
    public static String getSettingByState(String state) {
        if ("meeting".equals(state)) {
            return String.valueOf(getMeetingDuration());
        }
        if ("offwork".equals(state)) {
            return getWorkStartTime() + "-" + getWorkEndTime();
        }
        return "";
    }

    /** In minutes. */
    public static int getMeetingDuration() {
        return StoreProvider.userStore().getInt("focus_push_meeting_duration", 60);
    }

    /** E.g. 90 gives "1h30m", 45 gives "45m". */
    public static String formatMeetingDuration(int minutes) {
        if (minutes < 60) {
            return minutes + "m";
        }
        return minutes / 60 + "h" + (minutes % 60 == 0 ? "" : minutes % 60 + "m");
    }

    public static String getWorkStartTime() {
        return orDefault(StoreProvider.userStore().getString("focus_push_work_start"), "09:00");
    }

    public static String getWorkEndTime() {
        return orDefault(StoreProvider.userStore().getString("focus_push_work_end"), "18:00");
    }

    private static String orDefault(String value, String defaultValue) {
        return TextUtils.isEmpty(value) ? defaultValue : value;
    }
}
