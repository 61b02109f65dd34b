/*
 * Checks the foreground monitor singleton, which is set up with the application and tells its
 * listeners when the app enters or leaves the foreground. The test records each callback in a list
 * and drives two activities through their lifecycles with Robolectric controllers, checking the
 * list after each step.
 */
package com.galvonex.utils;

import android.app.Activity;
import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;

/** The app is in the foreground while any of its activities is started. */
@RunWith(RobolectricTestRunner.class)
public class ForegroundMonitorTest {

    @Test
    public void foregroundWithFirstStartedActivityBackgroundWithLastStopped() {
        List<String> events = new ArrayList<>();
        // init takes the application and addListener is chained on its result, so the listener
        // registers on the same singleton.
        ForegroundMonitor.getInstance().init((Application) RuntimeEnvironment.getApplication())
                .addListener(new ForegroundMonitor.ForegroundListener() {
                    @Override
                    public void onBackground(Activity activity) {
                        events.add("background");
                    }

                    @Override
                    public void onForeground(Activity activity) {
                        events.add("foreground");
                    }
                });
        ActivityController<Activity> first = Robolectric.buildActivity(Activity.class).create().start().resume();
        // The second start does not add an event, because an activity was already started.
        ActivityController<Activity> second = Robolectric.buildActivity(Activity.class).create().start().resume();
        first.pause().stop();
        // Stopping the first activity leaves the second one started, so no background event is
        // reported.
        assertEquals(List.of("foreground"), events);
        second.pause().stop();
        // Stopping the last started activity reports the background.
        assertEquals(List.of("foreground", "background"), events);
        second.start();
        // Starting an activity again after the app went to the background reports the foreground a
        // second time.
        assertEquals(List.of("foreground", "background", "foreground"), events);
    }
}
