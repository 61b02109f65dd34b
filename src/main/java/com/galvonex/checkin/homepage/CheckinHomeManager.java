package com.galvonex.checkin.homepage;

/**
 * Refreshes the check-in home page's data. The check-in home page is not in this build, so there
 * is nothing to refresh.
 */
public class CheckinHomeManager {

    private static final CheckinHomeManager INSTANCE = new CheckinHomeManager();

    public static CheckinHomeManager getInstance() {
        return INSTANCE;
    }

    public void refresh(Runnable onDone) {
        if (onDone != null) {
            onDone.run();
        }
    }
}
