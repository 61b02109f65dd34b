package com.dornemex.eas.eclite.support.net.state;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.galvonex.attendance.event.AttendNetworkEvent;

import org.greenrobot.eventbus.EventBus;

import support.NetworkStateUtils;

/**
 * Follows the connectivity broadcasts, so that whether the device is online is known without
 * asking the system each time; the attendance home screen hears of each change and checks its
 * clock button again (a Wi-Fi range may have come into reach).
 */
public class NetworkStateReceiver extends BroadcastReceiver {
    private static volatile Boolean available;

    @Override
    public void onReceive(Context context, Intent intent) {
        update();
        EventBus.getDefault().post(new AttendNetworkEvent());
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
