/*
 * Runs the check-in home screen end to end against the in-process AppServer with Robolectric's
 * shadow location, Wi-Fi and connectivity services. Before each test a user signs in, the server
 * group gets one fixed point of offset 300, and the cached config and last clock time are reset,
 * so the home screen must fetch its config. The tests cover opening the home from a workbench
 * link, and an in-range fix turning the button inside and clocking in. They also cover a location
 * service switched on later being located again, and joining the group's Wi-Fi turning an outside
 * button inside. Every wait goes through await, which drives the paused main looper.
 */
package com.galvonex.attendance.ui.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.os.SystemClock;

import com.galvonex.account.login.request.LoginRequest;
import com.galvonex.attendance.controll.DAttendBtnState;
import com.galvonex.attendance.widget.SAttendStateBtn;
import com.galvonex.checkin.homepage.DailyAttendHomePageActivity;
import com.galvonex.networksdk.network.NetManager;
import com.ten.cyzj.R;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.Callable;

import appserver.AppServer;
import locator.ServiceLocator;
import xg.AttendConfigStore;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class SmartAttendHomeActivityTest {

    @Before
    public void signIn() throws Exception {
        AppServer.start();
        AppServer.get().addUser("ann", "pw");
        JSONObject user = NetManager.getInstance().performRequest(new LoginRequest("ann", "pw", null)).getResult();
        NetManager.getInstance().setTokenWithSecret(user.getString("token"), user.getString("tokenSecret"));
        AppServer.get().attend.group = new JSONObject("{groupId:'g1',groupVersion:1,canOutClockIn:true,canSignPhoto:true,"
                + "haveFixedClockInPoint:true,gpsAttendanceSets:[{lat:31.2304,lng:121.4737,offset:300,positionName:'Office'}]}");
        AppServer.get().attend.records.clear();
        // Clearing the cached config forces the screen to fetch it, which the tests then await.
        AttendConfigStore.setConfig(null);
        AttendConfigStore.saveLastClockTime(0);
    }

    /**
     * Polls the callable, idling the main looper and sleeping 10 ms between calls, at most 500
     * times. It returns the last value, which is still null after about 5 seconds with no answer.
     * Callers turn a condition into a value or null so it can be polled.
     * SubmitAttendFormActivityTest reuses it.
     */
    static <T> T await(Callable<T> value) throws Exception {
        for (int i = 0; i < 500 && value.call() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return value.call();
    }

    @Test
    public void theWorkbenchCheckInAppOpensTheHome() throws Exception {
        Activity workbench = Robolectric.setupActivity(Activity.class);
        // The link is resolved through the service locator and must start the daily attendance
        // entry screen, which then forwards to the smart home screen.
        ServiceLocator.openUrl(workbench, "cloudhub://localFunction?name=signin&type=home", null, false);
        shadowOf(Looper.getMainLooper()).idle();
        Intent entry = shadowOf(workbench).getNextStartedActivity();
        assertEquals(DailyAttendHomePageActivity.class.getName(), entry.getComponent().getClassName());
        DailyAttendHomePageActivity forward = Robolectric.buildActivity(DailyAttendHomePageActivity.class, entry).setup().get();
        assertEquals(SmartAttendHomeActivity.class.getName(), shadowOf(forward).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aFixInTheRangeLetsTheUserClockInInside() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // Permissions, the location switch and the GPS provider must all be on before the home
        // screen starts locating.
        shadowOf((android.app.Application) app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locations).setLocationEnabled(true);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        SmartAttendHomeActivity home = Robolectric.buildActivity(SmartAttendHomeActivity.class).setup().get();
        // The fix is simulated only after the config arrives, so the range check has a point to
        // measure against.
        await(AttendConfigStore::getConfig);

        // 31.2310, 121.4740 is about 72 m from the group's point, inside the 300 offset. The fix
        // is stamped with the current wall-clock and elapsed time.
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(31.2310);
        fix.setLongitude(121.4740);
        fix.setTime(System.currentTimeMillis());
        fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf(locations).simulateLocation(fix);
        SAttendStateBtn button = home.findViewById(R.id.btnAttendStateBtn);
        // The state is awaited rather than read once, because the fix is handled on the main
        // looper after the config.
        assertEquals(DAttendBtnState.TYPE_SIMPLY_INNER,
                await(() -> button.getAttendState() == DAttendBtnState.TYPE_SIMPLY_INNER ? button.getAttendState() : null));

        button.performClick();
        List<JSONObject> records = await(() -> AppServer.get().attend.records.get("ann"));
        // An inside clock-in reaches the server with sign source IN.
        assertEquals("IN", records.get(0).getString("signSource"));
    }

    @Test
    public void locationSwitchedOnLaterIsLocatedAgain() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        shadowOf((android.app.Application) app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // With location switched off, locating fails from the start.
        shadowOf(locations).setLocationEnabled(false);
        SmartAttendHomeActivity home = Robolectric.buildActivity(SmartAttendHomeActivity.class).setup().get();
        await(AttendConfigStore::getConfig);
        SAttendStateBtn button = home.findViewById(R.id.btnAttendStateBtn);
        // the failure, reported again at the locating interval, meets the group's config: a photo clock-in
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(DAttendBtnState.TYPE_SIMPLY_PHOTO, button.getAttendState());

        // Switching location on alone is not enough; the providers-changed broadcast tells the
        // screen to locate again.
        shadowOf(locations).setLocationEnabled(true);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        app.sendBroadcast(new Intent(LocationManager.PROVIDERS_CHANGED_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(31.2310);
        fix.setLongitude(121.4740);
        fix.setTime(System.currentTimeMillis());
        fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf(locations).simulateLocation(fix);
        assertEquals(DAttendBtnState.TYPE_SIMPLY_INNER,
                await(() -> button.getAttendState() == DAttendBtnState.TYPE_SIMPLY_INNER ? button.getAttendState() : null));
    }

    @Test
    public void joiningTheGroupsWifiTurnsTheButtonInside() throws Exception {
        // The Wi-Fi set is added to the server group before the screen starts, so the fetched
        // config contains it.
        AppServer.get().attend.group.put("wifiAttendanceSets", new org.json.JSONArray("[{ssid:'Office',bssid:'aa:bb:cc:dd:ee:ff'}]"));
        Context app = RuntimeEnvironment.getApplication();
        shadowOf((android.app.Application) app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locations).setLocationEnabled(true);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        SmartAttendHomeActivity home = Robolectric.buildActivity(SmartAttendHomeActivity.class).setup().get();
        await(AttendConfigStore::getConfig);

        Location fix = new Location(LocationManager.GPS_PROVIDER);
        // 31.30, 121.60 is about 7.7 km north and 12 km east of the point, roughly 14 km, so the
        // fix alone gives the outside state.
        fix.setLatitude(31.30);
        fix.setLongitude(121.60);
        fix.setTime(System.currentTimeMillis());
        fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf(locations).simulateLocation(fix);
        SAttendStateBtn button = home.findViewById(R.id.btnAttendStateBtn);
        assertEquals(DAttendBtnState.TYPE_SIMPLY_OUTSIDE,
                await(() -> button.getAttendState() == DAttendBtnState.TYPE_SIMPLY_OUTSIDE ? button.getAttendState() : null));

        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        wifi.setWifiEnabled(true);
        WifiInfo office = ShadowWifiInfo.newInstance();
        // The connection's BSSID matches the group's Wi-Fi entry.
        shadowOf(office).setBSSID("aa:bb:cc:dd:ee:ff");
        shadowOf(wifi).setConnectionInfo(office);
        // A connected Wi-Fi network is reported as active, and the connectivity broadcast makes
        // the screen recheck. The matching network then turns the button inside even though the
        // fix stays out of range.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        assertEquals(DAttendBtnState.TYPE_SIMPLY_INNER,
                await(() -> button.getAttendState() == DAttendBtnState.TYPE_SIMPLY_INNER ? button.getAttendState() : null));
    }
}
