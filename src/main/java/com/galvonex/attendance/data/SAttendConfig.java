package com.galvonex.attendance.data;

import android.text.TextUtils;

import com.galvonex.request.IProguardKeeper;

import java.io.Serializable;
import java.util.List;

/**
 * The user's attendance group as /smartatt-sign/config/get gives it: its id and version, where
 * and how its members may clock in (GPS ranges, Wi-Fi, inner/outer/photo settings) and the
 * shift rules.
 */
public class SAttendConfig implements IProguardKeeper, Serializable {
    private String groupId;
    private int groupVersion;
    private boolean canOutClockIn;
    private boolean canSignPhoto;
    private long clockInLimit;
    private List<SAGpsRange> gpsAttendanceSets;
    private List<SAWifiHint> wifiAttendanceSets;
    private SAInnerClockSetting innerClockInSetting;
    private SAOuterClockSetting outerClockInSetting;
    private SAPhotoClockSetting photoClockInSetting;
    private int hoursCalcType;
    private int statusCalcType;
    private boolean allowEmployeeToSelectShifts;
    private boolean haveFixedClockInPoint;

    /**
     * The outside search radius of a config: its outer setting's extra range, 500 without one.
     */
    public static int getOuterSearchRadius(SAttendConfig config) {
        if (config != null && config.getOuterClockInSetting() != null) {
            return config.getOuterClockInSetting().getExtraRange();
        }
        return 500;
    }

    /**
     * A config belongs to a group; one without a group id stands for none.
     */
    public boolean isValid() {
        return !TextUtils.isEmpty(groupId);
    }

    public String getGroupId() {
        return groupId;
    }

    public int getGroupVersion() {
        return groupVersion;
    }

    public boolean getCanOutClockIn() {
        return canOutClockIn;
    }

    public boolean getCanSignPhoto() {
        return canSignPhoto;
    }

    public long getClockInLimit() {
        return clockInLimit;
    }

    public List<SAGpsRange> getGpsAttendanceSets() {
        return gpsAttendanceSets;
    }

    public List<SAWifiHint> getWifiAttendanceSets() {
        return wifiAttendanceSets;
    }

    public SAInnerClockSetting getInnerClockInSetting() {
        return innerClockInSetting;
    }

    public SAOuterClockSetting getOuterClockInSetting() {
        return outerClockInSetting;
    }

    public SAPhotoClockSetting getPhotoClockInSetting() {
        return photoClockInSetting;
    }

    public int getHoursCalcType() {
        return hoursCalcType;
    }

    public int getStatusCalcType() {
        return statusCalcType;
    }

    public boolean isAllowEmployeeToSelectShifts() {
        return allowEmployeeToSelectShifts;
    }

    public boolean isHaveFixedClockInPoint() {
        return haveFixedClockInPoint;
    }
}
