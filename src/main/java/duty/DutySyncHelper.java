package duty;

import userstatus.UserStatusSync;

/**
 * The do-not-disturb ("dutyState") status changed on the server: fetches it again.
 */
public class DutySyncHelper {
    public static void onDutyStateChange() {
        UserStatusSync.getInstance().sync(System.currentTimeMillis(), 0, "dutyState");
    }
}
