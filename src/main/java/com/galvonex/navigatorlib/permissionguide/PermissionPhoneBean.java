package com.galvonex.navigatorlib.permissionguide;

/**
 * The phone that the permission guide is for: its name and its system's version.
 */
public class PermissionPhoneBean {
    public String phoneName;
    public String phoneOSVersion;
}
