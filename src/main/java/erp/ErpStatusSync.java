package erp;

import app.prefs.TeamConfig;

/**
 * Keeps the time of the server's newest ERP status, which the home screen's fetch compares.
 */
public class ErpStatusSync {
    public static void sync(long serverTs) {
        TeamConfig.setErpFetchTimeStamp(serverTs);
    }
}
