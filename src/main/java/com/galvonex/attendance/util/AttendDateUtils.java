/*
 * Holds date helpers for attendance screens. Shared SimpleDateFormat instances are created from
 * the app's locale, and their time zones can be reset to the device default. The day checks
 * compare a timestamp against calendar days in the device's default time zone, anchored on
 * ServerTimeManager's server time rather than the device clock. A day counts as its 00:00:00.000
 * through 23:59:59.999 bounds from startOfDay and endOfDay.
 */
package com.galvonex.attendance.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import common.ResourceUtils;

import com.galvonex.language.LanguageUtils;

import hr.ServerTimeManager;

import res.AttendStrings;

public class AttendDateUtils {

    private static SimpleDateFormat yyyyMmDdFormat;
    private static SimpleDateFormat mmddFormat;
    private static SimpleDateFormat weekdayFormat;
    private static SimpleDateFormat hourMinuteFormat;
    private static SimpleDateFormat fullTimestampFormat;
    private static SimpleDateFormat monthDayChineseFormat;
    private static SimpleDateFormat yearMinuteFormat;

    static {
        initFormats();
    }

    /**
     * Calling this again replaces all seven formats with ones for the current locale. Each new
     * instance takes the default time zone at that moment, just as refreshTimeZones would set.
     */
    public static void initFormats() {
        mmddFormat = new SimpleDateFormat("MM-dd", LanguageUtils.getLocale());
        yyyyMmDdFormat = new SimpleDateFormat("yyyy-MM-dd", LanguageUtils.getLocale());
        weekdayFormat = new SimpleDateFormat("EEEE", LanguageUtils.getLocale());
        hourMinuteFormat = new SimpleDateFormat("HH:mm", LanguageUtils.getLocale());
        fullTimestampFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", LanguageUtils.getLocale());
        monthDayChineseFormat = new SimpleDateFormat("MM月dd日", LanguageUtils.getLocale());
        yearMinuteFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", LanguageUtils.getLocale());
    }

    /**
     * Uses the device's default time zone, so the same instant can map to a different day on
     * devices set to different zones.
     */
    public static Date startOfDay(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTime();
    }

    /**
     * The last millisecond of the day, so isSameDay can use inclusive bounds on both ends.
     */
    private static Date endOfDay(Date date) {
        Calendar t = Calendar.getInstance();
        t.setTime(date);
        t.set(Calendar.HOUR_OF_DAY, 23);
        t.set(Calendar.MINUTE, 59);
        t.set(Calendar.SECOND, 59);
        t.set(Calendar.MILLISECOND, 999);
        return t.getTime();
    }

    public static String formatHourMinute(long dateTimeMs) {
        return hourMinuteFormat.format(dateTimeMs);
    }

    /**
     * Counts calendar days from midnight six days before server now, starting at 1. For example, a
     * time at today's midnight gives 6 days elapsed, plus 1, so 7. Midnight six days ago gives 1.
     * Earlier times give 0 or negative values, since integer division truncates toward zero.
     */
    public static int getDayOffset(long currentDayMs) {
        final Date samedayLimit = startOfDay(
                new Date(ServerTimeManager.getInstance().getServerTime() - (6 * 86400000L))
        );
        return (int) ((currentDayMs - samedayLimit.getTime()) / 86400000L) + 1;
    }

    public static String formatFullTimestamp(long timestampMs) {
        return fullTimestampFormat.format(timestampMs);
    }

    public static String formatMonthDay(long timestampMs) {
        return monthDayChineseFormat.format(timestampMs);
    }

    /**
     * Each of the seven DAY_OF_WEEK values maps to a localized weekday string resource. This
     * method never uses weekdayFormat.
     */
    public static String formatDateOrWeekday(long timestampMs) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timestampMs);
        int weekday = calendar.get(Calendar.DAY_OF_WEEK);
        if (weekday == Calendar.SUNDAY) {
            return ResourceUtils.getString(AttendStrings.sa_sunday);
        } else if (weekday == Calendar.SATURDAY) {
            return ResourceUtils.getString(AttendStrings.sa_saturday);
        } else if (weekday == Calendar.FRIDAY) {
            return ResourceUtils.getString(AttendStrings.sa_friday);
        } else if (weekday == Calendar.THURSDAY) {
            return ResourceUtils.getString(AttendStrings.sa_thursday);
        } else if (weekday == Calendar.WEDNESDAY) {
            return ResourceUtils.getString(AttendStrings.sa_wednesday);
        } else if (weekday == Calendar.TUESDAY) {
            return ResourceUtils.getString(AttendStrings.sa_tuesday);
        } else if (weekday == Calendar.MONDAY) {
            return ResourceUtils.getString(AttendStrings.sa_monday);
        } else {
            return mmddFormat.format(timestampMs);
        }
    }

    /**
     * Same result as isTodayFromServer.
     */
    public static boolean isToday(long target) {
        return isSameDay(new Date(target), new Date(ServerTimeManager.getInstance().getServerTime()));
    }

    /**
     * True only when the target is strictly after 23:59:59.999 of the server's current day, so any
     * time later today is false.
     */
    public static boolean isAfterToday(long target) {
        return target > endOfDay(new Date(ServerTimeManager.getInstance().getServerTime())).getTime();
    }

    /**
     * Checks one specific calendar day, the one containing server now plus 48 hours, not a range
     * of days.
     */
    public static boolean isWithinNextTwoDays(long target) {
        return isSameDay(new Date(target), new Date(ServerTimeManager.getInstance().getServerTime() + 2 * 86400000L));
    }

    /**
     * Only the source's day is used. The target must lie inside that day's inclusive bounds, in
     * the default time zone.
     */
    public static boolean isSameDay(Date target, Date source) {
        Date startOfDayT = startOfDay(source);
        Date endOfDayT = endOfDay(source);
        return target.getTime() >= startOfDayT.getTime() && target.getTime() <= endOfDayT.getTime();
    }

    /**
     * Checks one calendar day, the one containing server now minus 48 hours.
     */
    public static boolean isWithinPrevTwoDays(long target) {
        return isSameDay(new Date(target), new Date(ServerTimeManager.getInstance().getServerTime() - 2 * 86400000L));
    }

    /**
     * Uses the same boundary as getDayOffset. Today and the six days before it stay inside the
     * window; anything earlier is true here.
     */
    public static boolean isBeforeWeekWindow(long target) {
        final Date samedayLimit = startOfDay(
                new Date(ServerTimeManager.getInstance().getServerTime() - (6 * 86400000L))
        );
        return target < samedayLimit.getTime();
    }

    public static boolean isTodayFromServer(long dayMs) {
        long serverNow = ServerTimeManager.getInstance().getServerTime();
        return isSameDay(new Date(dayMs), new Date(serverNow));
    }

    public static boolean isTomorrow(long dayMs) {
        long serverNow = ServerTimeManager.getInstance().getServerTime();
        return isSameDay(new Date(dayMs), new Date(serverNow + 86400000L));
    }

    public static boolean isYesterday(long dayMs) {
        long serverNow = ServerTimeManager.getInstance().getServerTime();
        return isSameDay(new Date(dayMs), new Date(serverNow - 86400000L));
    }

    /**
     * Updates the existing instances in place and keeps their locale; initFormats is what rebuilds
     * them for a new locale.
     */
    public static void refreshTimeZones() {
        weekdayFormat.setTimeZone(TimeZone.getDefault());
        mmddFormat.setTimeZone(TimeZone.getDefault());
        yyyyMmDdFormat.setTimeZone(TimeZone.getDefault());
        hourMinuteFormat.setTimeZone(TimeZone.getDefault());
        fullTimestampFormat.setTimeZone(TimeZone.getDefault());
        monthDayChineseFormat.setTimeZone(TimeZone.getDefault());
        yearMinuteFormat.setTimeZone(TimeZone.getDefault());
    }

}
