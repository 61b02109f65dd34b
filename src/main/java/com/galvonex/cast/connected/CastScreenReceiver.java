/*
 * Broadcast receiver that ends the current mirror session when it receives the projection action.
 * createIntentFilter builds the matching filter for registration, and getAction exposes the same
 * action string to senders.
 */
package com.galvonex.cast.connected;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import castcore.CastManager;

public class CastScreenReceiver extends BroadcastReceiver {

    private final static String ACTION_PROJECTION_BROADCAST = "com.galvonex.PROJECTION_BROADCAST";

    public static String getAction() {
        return ACTION_PROJECTION_BROADCAST;
    }

    public static IntentFilter createIntentFilter() {
        return new IntentFilter(ACTION_PROJECTION_BROADCAST);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The intent's action isn't checked here; only the filter from createIntentFilter decides
        // which broadcasts arrive.
        CastManager.getInstance().stopMirror();
    }
}
