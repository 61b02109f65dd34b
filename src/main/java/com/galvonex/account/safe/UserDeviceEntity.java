package com.galvonex.account.safe;

/**
 * A device that the account has signed in from, as the server lists it.
 */
public class UserDeviceEntity {
    public String deviceId;
    /** ANDROID, IOS, WINDOWS, MAC, WEB or UNKNOWN. */
    public String deviceType;
    public String deviceName;
    public String deviceOs;
    public String loginTime;
    public boolean isTrustedDevice;
    public boolean isOnline;
    /** The device this call comes from. */
    public boolean isThis;
}
