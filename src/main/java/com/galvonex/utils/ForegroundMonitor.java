package com.galvonex.utils;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Tells the listeners when the app comes to the foreground (its first activity is started) and
 * when it goes to the background (its last started activity is stopped).
 */
public class ForegroundMonitor implements Application.ActivityLifecycleCallbacks {

    public interface ForegroundListener {
        void onBackground(Activity activity);

        void onForeground(Activity activity);
    }

    private static final ForegroundMonitor INSTANCE = new ForegroundMonitor();

    private final List<ForegroundListener> listeners = new CopyOnWriteArrayList<>();
    private Application application;
    private int startedCount;

    public static ForegroundMonitor getInstance() {
        return INSTANCE;
    }

    /**
     * A new application (a new process start) drops the listeners and the count of the old one.
     */
    public ForegroundMonitor init(Application application) {
        if (this.application != application) {
            if (this.application != null) {
                this.application.unregisterActivityLifecycleCallbacks(this);
            }
            this.application = application;
            listeners.clear();
            startedCount = 0;
            application.registerActivityLifecycleCallbacks(this);
        }
        return this;
    }

    private WeakReference<Activity> current = new WeakReference<>(null);

    /**
     * The activity last resumed while it is still alive, or null.
     */
    public Activity getCurrentActivity() {
        Activity activity = current.get();
        return activity == null || activity.isFinishing() ? null : activity;
    }

    public void removeListener(ForegroundListener listener) {
        listeners.remove(listener);
    }

    public ForegroundMonitor addListener(ForegroundListener listener) {
        listeners.add(listener);
        return this;
    }

    @Override
    public void onActivityStarted(Activity activity) {
        if (startedCount++ == 0) {
            for (ForegroundListener listener : listeners) {
                listener.onForeground(activity);
            }
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        if (startedCount > 0 && --startedCount == 0) {
            for (ForegroundListener listener : listeners) {
                listener.onBackground(activity);
            }
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
        current = new WeakReference<>(activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
