package com.dornemex.eas.eclite.support.net.state;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import support.NetworkStateUtils;

/**
 * Follows the connectivity broadcasts, so that whether the device is online is known without
 * asking the system each time.
 */
public class NetworkStateReceiver extends BroadcastReceiver {
    private static volatile Boolean available;

    @Override
    public void onReceive(Context context, Intent intent) {
        update();
    }

    public static void update() {
        available = NetworkStateUtils.isNetworkAvailable();
    }

    public static boolean isNetworkAvailable() {
        if (available == null) {
            update();
        }
        return available;
    }
}
