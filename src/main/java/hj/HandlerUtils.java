/*
 * Holds one Handler bound to the main looper, so any work posted through it runs on the UI thread.
 */
package hj;

import android.os.Handler;
import android.os.Looper;

/**
 * The main thread's handler.
 */
public class HandlerUtils {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static Handler getMainHandler() {
        return MAIN;
    }
}
