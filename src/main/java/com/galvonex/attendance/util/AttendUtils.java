package com.galvonex.attendance.util;

import android.app.Activity;
import android.content.Intent;
import android.location.Location;
import android.net.Uri;
import android.text.TextUtils;

import android.graphics.Color;

import com.galvonex.attendance.data.ClockInData;
import com.galvonex.attendance.data.SAClockSetting;
import com.galvonex.attendance.data.SAFeatureData;
import com.galvonex.attendance.data.SAGpsRange;
import com.galvonex.attendance.data.external.PhotoUrl;
import com.galvonex.attendance.data.wrap.SAttendShiftListResult;
import com.galvonex.attendance.provider.AttendStateCalculator;
import com.galvonex.location.data.YZJLocation;
import com.melvenix.android.domain.KdFileInfo;
import com.galvonex.attendance.data.SAOfflinePhotoData;
import com.galvonex.attendance.data.SAWifiHint;
import com.galvonex.attendance.data.SAttendSlotData;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import app.location.LocationHelper;
import location.convert.LocationUtils;
import common.ResourceUtils;
import hr.ServerTimeManager;
import res.AttendStrings;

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

    /** The shift's points of the day as rows of the record list (empty without a shift). */
    public static List<ClockInData> buildClockInList(AttendStateCalculator calculator) {
        return toClockInList(calculator.getTimeSlots());
    }

    /** The points that the shift list answer carries, else those of the kept shift. */
    public static List<ClockInData> buildClockInListFromResult(AttendStateCalculator calculator, SAttendShiftListResult result) {
        if (result != null && result.getData() != null && result.getData().getClassInfo() != null) {
            return toClockInList(result.getData().getClassInfo().getTimeSlots());
        }
        return buildClockInList(calculator);
    }

    /**
     * A clocked point takes the row of its clock-in's kind ("IN" inside, "OUT" outside), one not
     * clocked the empty row ("EMPTY"), which is highlighted (1) while its clock window is open and
     * missed (2) once it has closed.
     */
    private static List<ClockInData> toClockInList(List<SAttendSlotData> slots) {
        List<ClockInData> list = new ArrayList<>();
        if (slots != null) {
            long now = ServerTimeManager.getInstance().getServerTime();
            for (SAttendSlotData slot : slots) {
                ClockInData row = new ClockInData(slot);
                row.setType(slot.getClockInTime() > 0 ? slot.getActionType() : "EMPTY");
                if (slot.getClockInTime() <= 0 && slot.getEndWorkTime() > 0 && now > slot.getEndWorkTime()) {
                    row.setHitTimeExceed(2);
                } else if (slot.getClockInTime() <= 0 && now >= slot.getStartWorkTime()) {
                    row.setHitTimeExceed(1);
                }
                list.add(row);
            }
        }
        return list;
    }

    /** A clock record that belongs to no point of a shift (a free shift's clock-in). */
    public static boolean isFree(ClockInData item) {
        return item.getWorkTime() <= 0;
    }

    public static String getClockTime(ClockInData item) {
        return AttendDateUtils.formatHourMinute(item.getClockInTime());
    }

    public static String formatWorkTime(long workTime) {
        return workTime > 0 ? AttendDateUtils.formatHourMinute(workTime) : "";
    }

    /** Why a point needs no clock-in: leave, a business trip, being out, else none given. */
    public static String getNoNeedClockText(boolean hasLeave, boolean hasTravel, boolean hasGoOut, long workTime) {
        return ResourceUtils.getString(hasLeave ? AttendStrings.sa_no_need_clock_leave
                : hasTravel ? AttendStrings.sa_no_need_clock_travel
                : hasGoOut ? AttendStrings.sa_no_need_clock_go_out : AttendStrings.sa_no_need_clock);
    }

    /** The time by which the open point is to be clocked. */
    public static String getHitTimeText(ClockInData item) {
        return ResourceUtils.getString(AttendStrings.sa_tip_attend_hit_time, formatWorkTime(
                item.getEndWorkTime() > 0 ? item.getEndWorkTime() : item.getWorkTime()));
    }

    /**
     * The point's own name, else start or end of work: by its place in the day when the shift
     * has more than two points (even start, odd end), else the first point starts.
     */
    public static String getPointName(ClockInData item, boolean multiplePunches) {
        if (!TextUtils.isEmpty(item.getPointName())) {
            return item.getPointName();
        }
        boolean start = multiplePunches ? item.getPointIndex() % 2 == 0 : item.getPointIndex() == 0;
        return ResourceUtils.getString(start ? AttendStrings.sa_point_clock_in : AttendStrings.sa_point_clock_out);
    }

    /** Where a photo clock-in was taken. */
    public static String getPhotoAddress(ClockInData item) {
        return item.getSignOutPositionDetail();
    }

    /** How long until the next clock-in is allowed, in whole seconds rounded up. */
    public static String formatCountdown(long remainingMs) {
        return ResourceUtils.getString(AttendStrings.sa_tip_clock_too_often, (remainingMs + 999) / 1000);
    }

    public static String formatDate(long time) {
        return new SimpleDateFormat("yyyy-MM-dd EEEE", Locale.getDefault()).format(time);
    }

    public static String formatShiftDay(long time) {
        return new SimpleDateFormat("MM-dd", Locale.getDefault()).format(time);
    }

    public static String formatTime(long time) {
        return AttendDateUtils.formatHourMinute(time);
    }

    /**
     * Where an inside clock-in is made: the GPS range that holds the fix, else the group Wi-Fi the
     * device is on; null when neither.
     */
    public static SAFeatureData getFeatureData(YZJLocation location, AttendStateCalculator calculator) {
        if (LocationUtils.isValidLocation(location)) {
            String range = getGpsRangeName(location.getLatitude(), location.getLongitude(), calculator.getGpsRanges());
            if (range != null) {
                return new SAFeatureData(range, location.getAddress(), getSimpleAddress(location), false);
            }
        }
        if (isInWifiRanges(calculator.getWifiRanges())) {
            String ssid = WifiSignUtils.getCurrentSsid();
            return new SAFeatureData(ssid, ssid, ssid, true);
        }
        return null;
    }

    /** The name of the first range that holds the point, or null. */
    public static String getGpsRangeName(double lat, double lng, List<SAGpsRange> ranges) {
        if (ranges == null) {
            return null;
        }
        float[] distance = new float[1];
        for (SAGpsRange range : ranges) {
            Location.distanceBetween(lat, lng, range.getLat(), range.getLng(), distance);
            if (distance[0] <= range.getOffset()) {
                return range.getPositionName();
            }
        }
        return null;
    }

    /** The group Wi-Fi names, joined by "、". */
    public static String getWifiHintNames(List<SAWifiHint> hints) {
        List<String> names = new ArrayList<>();
        if (hints != null) {
            for (SAWifiHint hint : hints) {
                if (!TextUtils.isEmpty(hint.getSsid())) {
                    names.add(hint.getSsid());
                }
            }
        }
        return TextUtils.join("、", names);
    }

    /** The place's name, else its address. */
    public static String getSimpleAddress(YZJLocation location) {
        return TextUtils.isEmpty(location.getFeatureName()) ? location.getAddress() : location.getFeatureName();
    }

    public static String getSimplyAddress(YZJLocation location) {
        return getSimpleAddress(location);
    }

    /** "#RRGGBB" as a colour, -1 when it is none. */
    public static int parseColor(String color) {
        try {
            return TextUtils.isEmpty(color) ? -1 : Color.parseColor(color);
        } catch (IllegalArgumentException e) {
            return -1;
        }
    }

    /** The stored files' ids. */
    public static List<String> toPhotoIds(List<KdFileInfo> files) {
        List<String> ids = new ArrayList<>();
        if (files != null) {
            for (KdFileInfo file : files) {
                ids.add(file.getFileId());
            }
        }
        return ids;
    }

    /** The local files of the photos, to upload. */
    public static List<String> getUploadFiles(List<PhotoUrl> photos) {
        List<String> files = new ArrayList<>();
        if (photos != null) {
            for (PhotoUrl photo : photos) {
                if (!TextUtils.isEmpty(photo.getLocalPath())) {
                    files.add(photo.getLocalPath());
                }
            }
        }
        return files;
    }

    /** A photo clock-in (401) always needs one; inside (402) and outside (400) as the group sets. */
    public static boolean isPhotoRequired(int clockType, SAClockSetting setting) {
        if (clockType == 401) {
            return true;
        }
        if (setting == null) {
            return false;
        }
        if (clockType == 402) {
            return setting.getInnerSet() != null && setting.getInnerSet().isInnerClockInNeedPhoto();
        }
        return setting.getOuterSet() != null && setting.getOuterSet().isOutClockInNeedPhoto();
    }
}
