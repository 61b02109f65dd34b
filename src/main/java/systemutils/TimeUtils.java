package systemutils;

import java.util.TimeZone;

/**
 * Time helpers of the system layer.
 */
public class TimeUtils {

    /**
     * Drops Java's cached default time zone, so that it is read again from the system's new zone.
     */
    public static void onTimeZoneChanged() {
        TimeZone.setDefault(null);
    }
}
