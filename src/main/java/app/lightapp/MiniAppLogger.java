/*
 * Writes mini-app runtime messages to the Android log under one tag, at info or error level.
 */
package app.lightapp;

import android.util.Log;

/**
 * Log of the light-app and mini-app runtime.
 */
public class MiniAppLogger {
    private static final String TAG = "MiniApp";

    public static void log(String message) {
        // String.valueOf makes a null message log as the text null.
        Log.i(TAG, String.valueOf(message));
    }

    public static void log(String message, boolean toConsole) {
        log(message);
    }

    public static void logError(String message) {
        Log.e(TAG, String.valueOf(message));
    }
}
