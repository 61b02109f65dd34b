package lifecycle;

import android.app.Application;

/**
 * Start hook for lifecycle tracking in the main and remote processes. The foreground state is kept
 * by ForegroundMonitor and the current activity by ActivityTracker, so nothing more is tracked here.
 */
public class AppLifecycleTracker {

    public static void init(Application application) {
    }
}
