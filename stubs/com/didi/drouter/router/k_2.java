package com.didi.drouter.router;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for DRouter's route result under its obfuscated name: c what a handler answers, j() how
 * many targets matched the URI (0: no route), l() whether a screen was started.
 */
public class k_2 {

    public final Map<String, Object> c = new HashMap<>();
    int routes;
    boolean activityStarted;
    boolean answered;

    public int j() {
        return routes;
    }

    public boolean l() {
        return activityStarted;
    }
}
