package com.melvenix.android.config;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * The app's state that screens check before they ask the server for more.
 */
public class AppConfig {

    public static boolean isNetworkAvailable() {
        ConnectivityManager manager = (ConnectivityManager) MelvenixApplication.getAppContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** Lists page on only while the server can be reached. */
    public static boolean isLoadMoreEnabled() {
        return isNetworkAvailable();
    }
}
