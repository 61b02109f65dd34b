package com.galvonex.attendance.controll;

/**
 * Where the user stands against the group's GPS ranges and Wi-Fi networks.
 */
public enum GPSWifiState {
    NO_NETWORK,
    NONE,
    GPS_ONLY_OK,
    GPS_ONLY_NOT_REACH,
    WIFI_ONLY_OK,
    WIFI_ONLY_NO_CONNECT,
    BOTH_GPS_OK_WIFI_OK,
    BOTH_GPS_OK_WIFI_FAIL,
    BOTH_GPS_FAIL_WIFI_OK,
    BOTH_GPS_FAIL_WIFI_FAIL
}
