package com.heytap.msp.push;

import android.content.Context;

/**
 * Stand-in for the Heytap (Oppo) push SDK. Vendor push needs the vendor's device service, which is
 * not here; init does nothing.
 */
public class HeytapPushManager {

    public static void init(Context context, boolean debug) {
    }
}
