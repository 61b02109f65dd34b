/*
 * Checks snapToGpsRange against one range parsed from JSON around a fixed centre, using points
 * placed due north of it. A fix 120 m north must come back about 70 m from the centre, give or
 * take 1 m, and still north of it. Fixes at 50 m and at 400 m must come back as the very same
 * objects, unmoved.
 */
package com.galvonex.attendance.util;

import com.amap.api.maps2d.AMapUtils;
import com.amap.api.maps2d.model.LatLng;
import com.galvonex.attendance.data.SAGpsRange;
import com.google.gson.Gson;

import org.junit.Test;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

public class GpsRangeUtilsTest {
    private static final LatLng CENTRE = new LatLng(31.2304, 121.4737);
    private final List<SAGpsRange> ranges = List.of(new Gson().fromJson("{lat:31.2304,lng:121.4737,offset:100}", SAGpsRange.class));

    /** A point the given metres north of the range's centre. */
    private static LatLng north(double metres) {
        // 111195 m is one degree of latitude on a sphere of mean Earth radius, so 120 m adds about
        // 0.00108 degrees.
        return new LatLng(CENTRE.latitude + metres / 111195.0, CENTRE.longitude);
    }

    @Test
    public void aFixJustOutsideARangeIsPulledInsideItAndOthersStay() {
        LatLng snapped = GpsRangeUtils.snapToGpsRange(ranges, north(120), null, false);
        float distance = AMapUtils.calculateLineDistance(snapped, CENTRE);
        assertEquals(70, distance, 1);
        assertTrue(snapped.latitude > CENTRE.latitude);

        LatLng inside = north(50);
        assertSame(inside, GpsRangeUtils.snapToGpsRange(ranges, inside, null, false));
        LatLng far = north(400);
        assertSame(far, GpsRangeUtils.snapToGpsRange(ranges, far, null, false));
    }
}
