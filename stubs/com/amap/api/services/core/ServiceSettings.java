package com.amap.api.services.core;

import android.content.Context;

/**
 * Stand-in for the AMap search SDK's settings. The SDK is not here; the privacy consent it must be
 * told of is only kept.
 */
public class ServiceSettings {

    private static boolean privacyShown;
    private static boolean privacyAgreed;

    public static void updatePrivacyShow(Context context, boolean isContains, boolean isShow) {
        privacyShown = isContains && isShow;
    }

    public static void updatePrivacyAgree(Context context, boolean isAgree) {
        privacyAgreed = isAgree;
    }
}
