package hj;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import hr.ServerTimeManager;

public class TimeUtils {
    private static final String[] WEEKDAYS = {"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};

    /** Today's weekday on the server's clock, e.g. 星期一. */
    public static String getWeekdayText() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(ServerTimeManager.getInstance().getServerTime());
        return WEEKDAYS[calendar.get(Calendar.DAY_OF_WEEK) - 1];
    }

    /** The time in milliseconds as a send time, e.g. 2026-12-15 09:00:00. */
    public static String formatTime(long millis) {
        return formatDateTime(new Date(millis));
    }

    public static String formatDateTime(Date date) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(date);
    }
}
