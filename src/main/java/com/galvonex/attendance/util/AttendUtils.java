package com.galvonex.attendance.util;

import android.app.Activity;
import android.content.Intent;
import android.location.Location;
import android.net.Uri;
import android.text.TextUtils;

import com.galvonex.attendance.data.SAGpsRange;
import com.galvonex.attendance.data.SAOfflinePhotoData;
import com.galvonex.attendance.data.SAWifiHint;
import com.galvonex.attendance.data.SAttendSlotData;

import java.io.File;
import java.util.List;
import java.util.TimeZone;

import app.location.LocationHelper;
import location.convert.LocationUtils;

/**
 * Helpers of the attendance pages.
 */
public class AttendUtils {

    /**
     * The device time zone's offset from UTC in milliseconds, without daylight saving, which the
     * server takes to place clock times in the user's day.
     */
    public static int getRawOffset() {
        return TimeZone.getDefault().getRawOffset();
    }

    /**
     * Whether the point lies within a range: no farther from its centre than its offset, in
     * metres.
     */
    public static boolean isInGpsRanges(double lat, double lng, List<SAGpsRange> ranges) {
        if (ranges == null) {
            return false;
        }
        float[] distance = new float[1];
        for (SAGpsRange range : ranges) {
            Location.distanceBetween(lat, lng, range.getLat(), range.getLng(), distance);
            if (distance[0] <= range.getOffset()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Whether the device is connected to one of the networks, by BSSID.
     */
    public static boolean isInWifiRanges(List<SAWifiHint> ranges) {
        String bssid = WifiSignUtils.getCurrentBssid();
        if (ranges == null || TextUtils.isEmpty(bssid)) {
            return false;
        }
        for (SAWifiHint range : ranges) {
            if (bssid.equalsIgnoreCase(range.getBssid())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Which clock-in the shift's points call for now: 0 the start (its first point not clocked),
     * 1 the end (the last point not clocked), 2 updating the clocked end; -1 when there are no
     * points or now lies outside the shift's clock window.
     */
    public static int getSlotLevel(long now, List<SAttendSlotData> slots) {
        if (slots == null || slots.isEmpty()) {
            return -1;
        }
        SAttendSlotData first = slots.get(0);
        SAttendSlotData last = slots.get(slots.size() - 1);
        if ((first.getStartWorkTime() > 0 && now < first.getStartWorkTime())
                || (last.getEndWorkTime() > 0 && now > last.getEndWorkTime())) {
            return -1;
        }
        if (first.getClockInTime() <= 0) {
            return 0;
        }
        return slots.size() > 1 && last.getClockInTime() <= 0 ? 1 : 2;
    }

    /**
     * Whether the device has a usable location fix.
     */
    public static boolean isLocationFixed() {
        return LocationUtils.isValidLocation(LocationHelper.getInstance().getLastLocation());
    }

    /**
     * Shows the first photo of an offline clock-in in the device's image viewer.
     */
    public static void openPhotoPreview(Activity activity, SAOfflinePhotoData photo) {
        List<String> paths = photo.getLocalPathList();
        if (paths == null || paths.isEmpty()) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(new File(paths.get(0))), "image/*");
        if (intent.resolveActivity(activity.getPackageManager()) != null) {
            activity.startActivity(intent);
        }
    }
}
