/*
 * Keeps a list of registered views for each activity in a map keyed weakly by the activity. Both
 * methods are synchronized on the class, which guards the shared map.
 */
package com.galvonex.utils;

import android.app.Activity;
import android.view.View;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * The views of each activity that show a light app and so get its watermark.
 */
public class ActivityViewRegistry {
    private static final Map<Activity, List<View>> VIEWS = new WeakHashMap<>();

    public static synchronized void register(Activity activity, View view) {
        List<View> views = VIEWS.get(activity);
        if (views == null) {
            views = new ArrayList<>();
            VIEWS.put(activity, views);
        }
        // A view registered twice for the same activity is kept only once.
        if (!views.contains(view)) {
            views.add(view);
        }
    }

    public static synchronized void unregister(Activity activity, View view) {
        List<View> views = VIEWS.get(activity);
        if (views != null) {
            // Removing a view or an activity that was never registered does nothing. An activity's
            // list stays in the map even after it becomes empty.
            views.remove(view);
        }
    }
}
