package com.amap.api.location;

import android.content.Context;

/**
 * Stand-in for the AMap location SDK's client. The SDK is not here; the privacy consent it must be
 * told of is only kept.
 */
public class AMapLocationClient {

    private static boolean privacyShown;
    private static boolean privacyAgreed;

    public static void updatePrivacyShow(Context context, boolean isContains, boolean isShow) {
        privacyShown = isContains && isShow;
    }

    public static void updatePrivacyAgree(Context context, boolean isAgree) {
        privacyAgreed = isAgree;
    }
}
