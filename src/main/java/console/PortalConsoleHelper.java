/*
 * Both flags live in the private preferences file portal_console and are read again on each call,
 * while the receiver is held only in memory. Nothing here sets the password flag back to false
 * once it is set.
 */
package console;

import android.content.Context;
import android.content.SharedPreferences;

import common.ResourceUtils;

/**
 * The portal console's switch (behind a password, checked once) and its current receiver.
 */
public class PortalConsoleHelper {
    /**
     * Volatile, so a receiver set on one thread is seen by log calls made on another.
     */
    private static volatile ParamOperationBase receiver;

    private static SharedPreferences prefs() {
        return ResourceUtils.getContext().getSharedPreferences("portal_console", Context.MODE_PRIVATE);
    }

    public static void setConsoleReceiver(ParamOperationBase consoleReceiver) {
        receiver = consoleReceiver;
    }

    public static ParamOperationBase getConsoleReceiver() {
        return receiver;
    }

    public static boolean isPortalConsole() {
        return prefs().getBoolean("console", false);
    }

    /**
     * apply writes to disk later, but a read made right after it already sees the new value.
     */
    public static void setPortalConsole(boolean enabled) {
        prefs().edit().putBoolean("console", enabled).apply();
    }

    public static boolean isPortalPwDone() {
        return prefs().getBoolean("pw_done", false);
    }

    public static void setPortalPwDone() {
        prefs().edit().putBoolean("pw_done", true).apply();
    }
}
