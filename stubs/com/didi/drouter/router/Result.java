package com.didi.drouter.router;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for DRouter's route result: getAddition() what a handler answers, getRouterSize() how
 * many targets matched the URI (0: no route), isActivityStarted() whether a screen was started.
 */
public class Result {

    final Map<String, Object> addition = new HashMap<>();
    int routes;
    boolean activityStarted;
    boolean answered;

    public Map<String, Object> getAddition() {
        return addition;
    }

    public int getRouterSize() {
        return routes;
    }

    public boolean isActivityStarted() {
        return activityStarted;
    }
}
