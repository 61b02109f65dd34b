package com.galvonex.attendance.data;

import com.galvonex.request.IProguardKeeper;

import java.io.Serializable;

/**
 * A Wi-Fi network of the attendance group where members clock in as inside: its name and BSSID.
 */
public class SAWifiHint implements IProguardKeeper, Serializable {
    private String ssid;
    private String bssid;

    public String getSsid() {
        return ssid;
    }

    public String getBssid() {
        return bssid;
    }
}
