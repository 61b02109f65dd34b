package tracking;

import android.os.SystemClock;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Start-up time marks: each named mark keeps the elapsed real time at which it was first tracked.
 */
public class StartupTracker {

    public static final StartupTracker instance = new StartupTracker();

    private final Map<String, Long> marks = new LinkedHashMap<>();

    public synchronized void track(String mark) {
        if (!marks.containsKey(mark)) {
            marks.put(mark, SystemClock.elapsedRealtime());
        }
    }
}
