/*
 * Checks AttendStateCalculator, which turns a location fix, the clocked slots and the stored group
 * config into a button state and a GPS/Wi-Fi state. Each test starts with GPS on, location
 * permissions granted and a config allowing outside and photo clock-ins, with one fixed point at
 * 31.2304, 121.4737 and an offset of 300. A test changes the GPS, the config or the published
 * shift through the static helpers before asking again. The calculator reads the shift from the
 * same AttendLiveDataHolder that shift() writes to.
 */
package com.galvonex.attendance.provider;

import android.Manifest;
import android.content.Context;
import android.location.LocationManager;

import com.galvonex.attendance.controll.DAttendBtnState;
import com.galvonex.attendance.controll.GPSWifiState;
import com.galvonex.attendance.data.SAClassInfo;
import com.galvonex.attendance.data.SAttendConfig;
import com.galvonex.attendance.data.SAttendSlotData;
import com.galvonex.attendance.data.wrap.SAClassInfoResult;
import com.galvonex.attendance.util.AttendUtils;
import com.galvonex.attendance.util.FeedbackUtils;
import com.galvonex.location.data.YZJLocation;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

import xg.AttendConfigStore;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AttendStateCalculatorTest {
    /**
     * OFFICE is about 67 m north and 28 m east of the point, so roughly 72 m away and inside 300.
     * AWAY is about 3.3 km north, so it is outside.
     */
    static final YZJLocation OFFICE = new YZJLocation(31.2310, 121.4740);
    static final YZJLocation AWAY = new YZJLocation(31.2600, 121.4737);
    private final AttendLiveDataHolder liveData = new AttendLiveDataHolder();
    /**
     * The calculator shares this live-data holder, so a shift published by shift() is what
     * getButtonState sees.
     */
    private final AttendStateCalculator calculator = new AttendStateCalculator(liveData, new AttendDataSource());

    @Before
    public void setUp() {
        // the location checks read the context that the app's start keeps
        hj.AppContext.set(RuntimeEnvironment.getApplication());
        // The location checks need these permissions granted on the application the context points
        // at.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        gps(true);
        config("canOutClockIn:true,canSignPhoto:true,haveFixedClockInPoint:true");
    }

    static void gps(boolean on) {
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
                .setProviderEnabled(LocationManager.GPS_PROVIDER, on);
    }

    static void config(String settings) {
        // The settings are spliced into lenient JSON that Gson parses. Every config keeps the same
        // group and fixed point, and only the flags change.
        AttendConfigStore.setConfig(FeedbackUtils.getGson().fromJson("{groupId:'g1',groupVersion:1," + settings
                + ",gpsAttendanceSets:[{lat:31.2304,lng:121.4737,offset:300}]}", SAttendConfig.class));
    }

    /** A shift from an hour ago to an hour ahead; its start clocked when given. */
    private List<SAttendSlotData> shift(long startClocked) {
        // The slot runs from one hour before now to one hour after. A clockInTime of 0 leaves the
        // start unclocked.
        long now = System.currentTimeMillis();
        SAClassInfo info = FeedbackUtils.getGson().fromJson("{classId:'c1',timePoints:[{startWorkTime:" + (now - 3600000)
                + ",clockInTime:" + startClocked + "},{endWorkTime:" + (now + 3600000) + "}]}", SAClassInfo.class);
        SAClassInfoResult result = new SAClassInfoResult(info);
        // This is called on the result before it is published to the live data the calculator
        // reads.
        result.descDataValidResponseOk();
        liveData.getClassInfoResultData().setValue(result);
        // The slots built from the parsed info are returned so a test can pass them as the clocked
        // list.
        return info.getTimeSlots();
    }

    @Test
    public void theButtonFollowsTheRangeAndTheShift() {
        shift(0);
        assertEquals(DAttendBtnState.TYPE_INNER_START, calculator.getButtonState(OFFICE, null));
        assertEquals(DAttendBtnState.TYPE_OUTSIDE_START, calculator.getButtonState(AWAY, null));
        // no fix: a photo clock-in
        assertEquals(DAttendBtnState.TYPE_SIMPLY_PHOTO, calculator.getButtonState(null, null));
        // Clocking the start a minute ago moves the in-range state from start to end.
        List<SAttendSlotData> clocked = shift(System.currentTimeMillis() - 60000);
        assertEquals(DAttendBtnState.TYPE_INNER_END, calculator.getButtonState(OFFICE, clocked));
        // outside clock-in is not allowed: away from the office with a fix, nothing may be done
        config("canOutClockIn:false,canSignPhoto:true,haveFixedClockInPoint:true");
        assertEquals(DAttendBtnState.TYPE_DISABLE, calculator.getButtonState(AWAY, clocked));
    }

    @Test
    public void withoutGpsOnlyAPhotoClockInIsLeft() {
        // With the GPS provider off, even an in-range fix yields only the photo state and the
        // network state reports NO_NETWORK.
        gps(false);
        assertEquals(DAttendBtnState.TYPE_SIMPLY_PHOTO, calculator.getButtonState(OFFICE, null));
        assertEquals(GPSWifiState.NO_NETWORK, calculator.getGpsWifiState(OFFICE));
        // When photo clock-in is also forbidden, nothing is left and the button is disabled.
        config("canOutClockIn:true,canSignPhoto:false");
        assertEquals(DAttendBtnState.TYPE_DISABLE, calculator.getButtonState(OFFICE, null));
    }

    @Test
    public void rangesAreMeasuredInMetresAndTheShiftWindowBoundsTheLevel() {
        assertEquals(GPSWifiState.GPS_ONLY_OK, calculator.getGpsWifiState(OFFICE));
        assertEquals(GPSWifiState.GPS_ONLY_NOT_REACH, calculator.getGpsWifiState(AWAY));
        List<SAttendSlotData> slots = shift(0);
        long now = System.currentTimeMillis();
        // Now lies inside the one-hour window, so the level is 0. Two hours ahead lies past the
        // end, and an empty slot list has no level, so both give -1.
        assertEquals(0, AttendUtils.getSlotLevel(now, slots));
        assertEquals(-1, AttendUtils.getSlotLevel(now + 2 * 3600000, slots));
        assertEquals(-1, AttendUtils.getSlotLevel(now, Arrays.asList()));
    }
}
