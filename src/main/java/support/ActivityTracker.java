/*
 * As lifecycle callbacks, it stores the activity in the MelvenixApplication on create and on
 * resume. On destroy it clears the activity only if that activity is still the one stored.
 */
package support;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.melvenix.android.config.MelvenixApplication;

/**
 * Keeps the Application's current activity: the one last created or resumed, until it is destroyed.
 */
public class ActivityTracker implements Application.ActivityLifecycleCallbacks {

    /**
     * The cast throws ClassCastException if the activity's Application is not a
     * MelvenixApplication.
     */
    private static MelvenixApplication app(Activity activity) {
        return (MelvenixApplication) activity.getApplication();
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        app(activity).setCurrentActivity(activity);
    }

    @Override
    public void onActivityResumed(Activity activity) {
        app(activity).setCurrentActivity(activity);
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // The identity check keeps a newer activity stored: if A is destroyed after B resumed, B
        // stays current.
        if (app(activity).getCurrentActivity() == activity) {
            app(activity).setCurrentActivity(null);
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }
}
