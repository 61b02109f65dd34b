package helper;

/**
 * Times of day as the screens show them.
 */
public class TimeUtils {

    /** "09:00" and "18:00" give "09:00-18:00". */
    public static String formatTimeRange(String start, String end) {
        return start + "-" + end;
    }
}
