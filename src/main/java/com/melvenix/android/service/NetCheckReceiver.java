/*
 * Listens for connectivity broadcasts and asks the push connection to reconnect, but only when an
 * active network is connected.
 */
package com.melvenix.android.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import app.push.PushConnectionManager;

/**
 * When the network comes back, the push connection is opened again.
 */
public class NetCheckReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        // Broadcasts that report a lost network, and a missing connectivity service, do nothing.
        if (info != null && info.isConnected()) {
            PushConnectionManager.getInstance().reconnect();
        }
    }
}
