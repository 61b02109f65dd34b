package com.tencent.smtt.sdk;

import android.content.Context;

/**
 * Stand-in for the X5 (TBS) SDK's entry: no X5 core is installed, so both versions are 0.
 */
public class QbSdk {
    public static int getTbsSdkVersion() {
        return 0;
    }

    public static int getTbsVersion(Context context) {
        return 0;
    }
}
