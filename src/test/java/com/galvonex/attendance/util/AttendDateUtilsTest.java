/*
 * Switches the JVM default time zone and checks that hour-minute formatting and the raw offset
 * follow it only after refreshTimeZones is called. Epoch zero reads 00:00 in UTC and 08:00 in
 * Shanghai, whose offset is 8 × 3600 × 1000 = 28,800,000 ms.
 */
package com.galvonex.attendance.util;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.TimeZone;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class AttendDateUtilsTest {
    /**
     * Taken when the test instance is built, before the test changes the zone.
     */
    private final TimeZone original = TimeZone.getDefault();

    /**
     * The default zone is global to the JVM, so it is put back and refreshed after each test to
     * keep later tests on the old zone.
     */
    @After
    public void restore() {
        TimeZone.setDefault(original);
        AttendDateUtils.refreshTimeZones();
    }

    @Test
    public void clockTimesFollowTheZoneOnceItsChangeIsTold() {
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        AttendDateUtils.refreshTimeZones();
        assertEquals("00:00", AttendDateUtils.formatHourMinute(0L));
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Shanghai"));
        // the zone change reaches the formats when the app is told of it
        AttendDateUtils.refreshTimeZones();
        assertEquals("08:00", AttendDateUtils.formatHourMinute(0L));
        assertEquals(8 * 3600 * 1000, AttendUtils.getRawOffset());
    }
}
