package com.galvonex.utils;

import android.content.Context;
import android.os.Looper;

/**
 * Runs work off the main thread: at once when called from a background thread, else on a new one.
 */
public class BackgroundRunner {
    public static void execute(Context context, Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            new Thread(runnable).start();
        } else {
            runnable.run();
        }
    }
}
