/*
 * Registers itself for the application's activity lifecycle callbacks on the first getInstance
 * call. From then on it forwards each activity's resume and pause to every listener added; the
 * other callbacks do nothing. Resumes and pauses that happen before that first call are not
 * reported.
 */
package com.galvonex.utils;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

import appcontext.AppContextHolder;

/**
 * Tells its listeners when any screen of the app resumes or pauses; made on first use, it follows
 * the application's screens from then on.
 */
public class ActivityTracker implements Application.ActivityLifecycleCallbacks {

    public interface ActivityListener {
        void onActivityResumed(Activity activity);

        void onActivityPaused(Activity activity);
    }

    /**
     * Created lazily. Because getInstance is synchronized, two threads cannot each create and
     * register a tracker.
     */
    private static ActivityTracker instance;

    /**
     * Listeners are held until removed. A listener added twice is called twice, and each remove
     * takes out one occurrence.
     */
    private final List<ActivityListener> listeners = new ArrayList<>();

    public static synchronized ActivityTracker getInstance() {
        if (instance == null) {
            instance = new ActivityTracker();
            // Registration happens once, together with creating the instance. It needs
            // AppContextHolder to already hold the application, which AppInitializer.init sets.
            AppContextHolder.getApplication().registerActivityLifecycleCallbacks(instance);
        }
        return instance;
    }

    public void addListener(ActivityListener listener) {
        listeners.add(listener);
    }

    public void removeListener(ActivityListener listener) {
        listeners.remove(listener);
    }

    @Override
    public void onActivityResumed(Activity activity) {
        // Iterating over a copy lets a listener add or remove listeners during the callback
        // without a ConcurrentModificationException.
        for (ActivityListener listener : new ArrayList<>(listeners)) {
            listener.onActivityResumed(activity);
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        for (ActivityListener listener : new ArrayList<>(listeners)) {
            listener.onActivityPaused(activity);
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
