package com.galvonex.attendance.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.galvonex.attendance.controll.GPSWifiState;
import com.galvonex.location.data.YZJLocation;

import common.ResourceUtils;
import res.AttendStrings;

/**
 * The home screen's line on where the user stands: in a GPS range or on a group Wi-Fi (with its
 * name), outside both, or still locating. A tap opens the map panel once a position is known.
 */
public class SAttendUserStatusView extends TextView {
    private GPSWifiState gpsWifiState = GPSWifiState.NONE;
    private String innerFeature;
    private YZJLocation location;
    private boolean expanded;

    public SAttendUserStatusView(Context context, AttributeSet attrs) {
        super(context, attrs);
        updateStatus(GPSWifiState.NONE, null, null);
    }

    public void updateStatus(GPSWifiState state, String description, YZJLocation location) {
        this.gpsWifiState = state == null ? GPSWifiState.NONE : state;
        this.innerFeature = description;
        this.location = location;
        setText(ResourceUtils.getString(textOf(gpsWifiState), description == null ? "" : description));
    }

    private static int textOf(GPSWifiState state) {
        switch (state) {
            case NO_NETWORK:
                return AttendStrings.sa_status_no_network;
            case NONE:
                return AttendStrings.sa_status_locating;
            case GPS_ONLY_OK:
            case BOTH_GPS_OK_WIFI_FAIL:
                return AttendStrings.sa_status_in_range;
            case WIFI_ONLY_OK:
            case BOTH_GPS_OK_WIFI_OK:
            case BOTH_GPS_FAIL_WIFI_OK:
                return AttendStrings.sa_status_in_wifi;
            default:
                return AttendStrings.sa_status_out_of_range;
        }
    }

    public GPSWifiState getGpsWifiState() {
        return gpsWifiState;
    }

    /** The range or Wi-Fi that the user is in, or null. */
    public String getInnerFeature() {
        return innerFeature;
    }

    public boolean isExpandable() {
        return location != null;
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void setExpand(boolean expanded) {
        this.expanded = expanded;
    }
}
