/*
 * Runs with MelvenixApplication as the Robolectric application, so its onCreate has run before
 * each test. The first test checks what startup leaves in the global registries, the context
 * holders and the service locator. The second test moves one activity through its lifecycle while
 * advancing the main looper clock, and counts heartbeats. The third test changes the JVM time
 * zone, sends the system time-zone broadcast, and checks the date formats; it restores the
 * original zone in finally so later tests are unaffected.
 */
package com.melvenix.android.config;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import androidx.collection.SimpleArrayMap;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.dornemex.eas.eclite.model.Group;
import com.galvonex.android.service.IRuntimeService;
import com.galvonex.attendance.controll.AttendControllerFactory;
import com.galvonex.attendance.util.AttendDateUtils;
import com.melvenix.android.ui.homemain.menu.MenuType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.TimeZone;

import bridge.AppNavigator;
import bridge.ContactBridge;
import bridge.LightAppLauncher;
import contact.ContactBridgeRegistry;
import lightapp.LightAppRegistry;
import locator.ServiceLocator;
import menu.MenuProvider;
import menu.MenuRegistry;
import nativemodule.NativeModule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = MelvenixApplication.class)
public class MelvenixApplicationTest {

    /** onCreate runs to its end: the bridges, menu entries and context holders are in place. */
    @Test
    public void onCreateMakesItsRegistrations() {
        MelvenixApplication app = (MelvenixApplication) RuntimeEnvironment.getApplication();
        // Both context holders must hold this same application instance.
        assertSame(app, MelvenixApplication.getAppContext());
        assertSame(app, hj.AppContext.getContext());
        assertTrue(AttendControllerFactory.getController() instanceof AppNavigator);
        assertTrue(LightAppRegistry.get() instanceof LightAppLauncher);
        assertTrue(ContactBridgeRegistry.get() instanceof ContactBridge);
        // Startup sets the group manager limit to 15.
        assertEquals(15, Group.MAX_MANAGER_COUNT);
        // The runtime service is looked up by the key "runtime", and its user agent must carry the
        // os field.
        IRuntimeService runtime = ServiceLocator.getInstance().getService("runtime");
        assertTrue(runtime.userAgent().contains(";os:Android "));
        assertTrue(ServiceLocator.getInstance().getService("TraceEvent") instanceof com.galvonex.android.service.ITraceEventService);

        // Each MenuType value gets one provider, so the map size equals the enum's value count.
        SimpleArrayMap<String, MenuProvider> menu = MenuRegistry.getInstance().getProviders();
        assertEquals(MenuType.values().length, menu.size());
        assertTrue(menu.get(MenuType.ME.getStaticKey()) instanceof NativeModule);
        // MESSAGE and ME resolve to the very same provider instance.
        assertSame(menu.get(MenuType.MESSAGE.getStaticKey()), menu.get(MenuType.ME.getStaticKey()));
    }

    /**
     * The first started screen brings the app to the foreground and starts the 5-second heartbeat;
     * the last stopped one sends it to the background and stops it. The resumed screen is current.
     */
    @Test
    public void foregroundRunsHeartbeatAndTracksCurrentScreen() {
        MelvenixApplication app = (MelvenixApplication) RuntimeEnvironment.getApplication();
        // setup runs create, start and resume, so this single screen both brings the app to the
        // foreground and becomes current.
        ActivityController<Activity> screen = Robolectric.buildActivity(Activity.class).setup();
        assertSame(screen.get(), app.getCurrentActivity());
        // One beat happens at once on entering the foreground. Ten more seconds at a 5-second
        // period add two, giving 3.
        assertEquals(1, app.getHeartbeatCount());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals(3, app.getHeartbeatCount());

        screen.pause().stop();
        // After stop, the app is in the background, so another 10 seconds leaves the count at 3.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals(3, app.getHeartbeatCount());

        screen.destroy();
        // Destroying the only screen clears the current activity.
        assertNull(app.getCurrentActivity());
    }

    /** A time-zone change reaches the date formats and is passed on inside the app. */
    @Test
    public void timeZoneChangeRefreshesFormats() {
        Context app = RuntimeEnvironment.getApplication();
        boolean[] told = {false};
        // Listens on the app's local broadcast for its own time-zone action, so told shows the app
        // passed the system change on.
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                told[0] = true;
            }
        }, new IntentFilter("com.galvonex.actions.TIMEZONE_CHANGE"));
        // The property is saved so that finally can put it back exactly, including when it was
        // unset.
        String before = System.getProperty("user.timezone");
        // With UTC as the default, hour and minute of instant 0 format as "00:00".
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        AttendDateUtils.refreshTimeZones();
        assertEquals("00:00", AttendDateUtils.formatHourMinute(0));
        try {
            // The default zone is still UTC at this point. Reaching "09:00" (Tokyo is UTC+9 at
            // instant 0) therefore needs the broadcast handling to take up the new property.
            System.setProperty("user.timezone", "Asia/Tokyo");
            app.sendBroadcast(new Intent(Intent.ACTION_TIMEZONE_CHANGED));
            // Idling delivers the system broadcast and the local one it triggers before the
            // assertions.
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals("09:00", AttendDateUtils.formatHourMinute(0));
            assertTrue(told[0]);
        } finally {
            if (before == null) {
                System.clearProperty("user.timezone");
            } else {
                System.setProperty("user.timezone", before);
            }
            // setDefault(null) makes the next TimeZone.getDefault read the restored property
            // again. The refresh then rebuilds the formats for that zone.
            TimeZone.setDefault(null);
            AttendDateUtils.refreshTimeZones();
        }
    }
}
