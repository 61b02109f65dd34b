package calendar;

/**
 * The state of the last calendar-permission request that the agenda reads: 0 or below granted or
 * asking again, 5 and above denied.
 */
public class CalendarPermissionState {
    private static volatile int status;

    public static int getStatus() {
        return status;
    }

    public static void setStatus(int value) {
        status = value;
    }
}
