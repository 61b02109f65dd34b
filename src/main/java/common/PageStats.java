package common;

import android.app.Activity;
import android.os.SystemClock;

import logging.Logger;

/**
 * Page statistics: how long each screen stays in front, written to the log when it leaves.
 */
public class PageStats {

    private static String page;
    private static long resumedAt;

    public static void onResume(Activity activity) {
        page = activity.getClass().getSimpleName();
        resumedAt = SystemClock.elapsedRealtime();
    }

    public static void onPause(Activity activity) {
        if (activity.getClass().getSimpleName().equals(page)) {
            Logger.info("PageStats", page + " shown " + (SystemClock.elapsedRealtime() - resumedAt) + " ms");
            page = null;
        }
    }
}
