/*
 * Checks LocationHelper against Robolectric's LocationManager shadow. It covers storing the
 * location type through the installed log bridge, one-off requests answered from the last known
 * fix or refused without permission, and a tagged continuous request that keeps running past a
 * one-off request and ends when its tag is stopped. Setup installs a fresh bridge before each
 * test. Tests that need fixes grant permissions and enable GPS first.
 */
package app.location;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;

import com.galvonex.location.data.YZJLocation;
import com.galvonex.location.data.config.LocationConfig;
import com.galvonex.location.listener.ContinuousLocationListener;
import com.galvonex.location.listener.OnceLocationListener;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import app.prefs.AppPrefs;
import bridge.LocationLogBridge;
import hj.AppContext;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LocationHelperTest {

    private Application app;

    /**
     * AppContext is set before the bridge is installed, so anything the bridge stores can reach
     * the app's preferences.
     */
    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        AppContext.set(app);
        LocationHelper.installListener(new LocationLogBridge());
    }

    /** A changed location type reaches the installed bridge, which stores it. */
    @Test
    public void locTypeStoredThroughTheBridge() {
        // A type set through the helper lands in AppPrefs, and reading it back through the helper
        // gives the same value.
        LocationHelper.setLocType(1);
        assertEquals(1, AppPrefs.getLocationType());
        assertEquals(1, LocationHelper.getLocType());
        LocationHelper.setLocType(2);
        assertEquals(2, AppPrefs.getLocationType());
    }

    /** A one-off request answers with the system's fix and keeps it as the last location. */
    @Test
    public void onceLocationFromSystemFix() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(31.2);
        fix.setLongitude(121.5);
        fix.setAccuracy(12f);
        // The fix is planted as the last known location, so the helper can answer from it at once.
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        YZJLocation[] got = new YZJLocation[1];
        // The asserts follow with no looper idle, so the listener must have been called before
        // startOnceDefault returned.
        LocationHelper.getInstance().startOnceDefault(new Listener() {
            @Override
            public void onReceivedOnceLocation(int provider, LocationConfig config, YZJLocation location) {
                got[0] = location;
            }
        });
        assertEquals(121.5, got[0].getLongitude(), 0);
        assertEquals(12f, got[0].getAccuracy(), 0);
        // The last location is the very object delivered to the listener, not a copy.
        assertSame(got[0], LocationHelper.getInstance().getLastLocation());
    }

    /** Without the location permission the request ends in error 2 and no fix. */
    @Test
    public void onceLocationWithoutPermissionFails() {
        // One-element arrays let the anonymous listener write results the test reads afterwards.
        int[] error = {0};
        YZJLocation[] got = new YZJLocation[1];
        LocationHelper.getInstance().startOnceDefault(new Listener() {
            @Override
            public void onReceivedOnceLocation(int provider, LocationConfig config, YZJLocation location) {
                got[0] = location;
            }

            @Override
            public void onError(int provider, LocationConfig config, int errorCode, String reason) {
                error[0] = errorCode;
            }
        });
        // No permissions were granted in this test, so onError receives code 2 and no location is
        // delivered.
        assertEquals(2, error[0]);
        assertNull(got[0]);
    }

    /** A one-off request under another type leaves a running tag locating, and stopping the tag then ends it. */
    @Test
    public void aTagStartedUnderTheOtherTypeLocatesOnAndStops() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        int[] fixes = {0};
        LocationConfig config = LocationConfig.getDefaultContinuous();
        // The continuous request carries third type 1, while the one-off request below uses the
        // default config.
        config.setThirdLocType(1);
        LocationHelper.getInstance().startContinuous("home", config, new ContinuousLocationListener() {
            @Override
            public void onReceivedContinuousLocation(int provider, LocationConfig config, YZJLocation location) {
                fixes[0]++;
            }

            @Override
            public void onError(int provider, LocationConfig config, int errorCode, String reason) {
            }
        });
        LocationHelper.getInstance().startOnceDefault(new Listener() {
            @Override
            public void onReceivedOnceLocation(int provider, LocationConfig config, YZJLocation location) {
            }
        });
        // The first simulated fix reaches the tagged listener exactly once after the looper runs.
        shadowOf(manager).simulateLocation(new Location(LocationManager.GPS_PROVIDER));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, fixes[0]);
        LocationHelper.getInstance().stopByTag("home");
        // Two seconds of looper time let any delayed work from stopping the tag run before the
        // next fix.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Location later = new Location(LocationManager.GPS_PROVIDER);
        // The later fix carries the current elapsed time, unlike the first fix's default of zero,
        // so the two fixes differ.
        later.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf(manager).simulateLocation(later);
        shadowOf(Looper.getMainLooper()).idle();
        // The count stays at 1, so nothing reached the listener once its tag was stopped.
        assertEquals(1, fixes[0]);
    }

    /**
     * Supplies an empty onError, so tests override only the callbacks they check.
     */
    private abstract static class Listener implements OnceLocationListener {
        @Override
        public void onError(int provider, LocationConfig config, int errorCode, String reason) {
        }
    }
}
