/*
 * Gathers device and network helpers for attendance sign-in. It reads the current Wi-Fi SSID and
 * BSSID only while Wi-Fi is the active connection, and checks network and location state. It also
 * builds a request signature from the sorted parameters, runtime user details, a timestamp and a
 * random nonce hashed with MD5. Sound and vibration calls are passed through to FeedbackUtils.
 */
package com.galvonex.attendance.util;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.TextUtils;

import common.ResourceUtils;
import common.StringUtils;

import com.galvonex.android.service.IRuntimeService;
import com.galvonex.language.LanguageUtils;

import locator.ServiceLocator;
import hj.AppContext;
import hj.LocationSettings;
import digest.Md5Utils;
import logging.Logger;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class WifiSignUtils {

    /**
     * Returns null unless Wi-Fi is enabled and the active network is of type Wi-Fi. A phone on
     * mobile data with Wi-Fi switched on but not connected also gives null.
     */
    public static WifiInfo getConnectedWifiInfo() {
        Context context = AppContext.getContext().getApplicationContext();
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        if (null == wifiManager || !wifiManager.isWifiEnabled()) {
            return null;
        }
        ConnectivityManager conn = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (null == conn) {
            return null;
        }
        NetworkInfo networkInfo = conn.getActiveNetworkInfo();
        int networkType = networkInfo == null ? -1 : networkInfo.getType();
        if (null != networkInfo && ConnectivityManager.TYPE_WIFI == networkType) {
            return wifiManager.getConnectionInfo();
        }
        return null;
    }

    // Entries are written as "value=key", sorted and joined with "&"; entries with an empty key are skipped.
    public static String buildSortedParamString(Map<String, String> paramMap) {
        List<String> paramList = new ArrayList<>();
        for (Map.Entry<String, String> entry : paramMap.entrySet()) {
            if (StringUtils.isEmpty(entry.getKey())) {
                continue;
            }
            paramList.add((StringUtils.isEmpty(entry.getValue()) ? "" : entry.getValue()) + "=" + entry.getKey());
        }
        // Sorting the entries fixes their order, so the same map always gives the same string
        // whatever its iteration order.
        Collections.sort(paramList);
        StringBuilder paramStrBuilder = new StringBuilder();
        if (!ResourceUtils.isEmpty(paramList)) {
            int listSize = paramList.size();
            for (int n = 0; n < listSize; n++) {
                paramStrBuilder.append(paramList.get(n));
                if (n < (listSize - 1)) {
                    paramStrBuilder.append("&");
                }
            }
        }
        return paramStrBuilder.toString();
    }

    /**
     * A null map counts as no parameters. Without the runtime service, the user agent and both ids
     * fall back to empty strings, and the signature is still produced.
     */
    public static String buildSignature(Map<String, String> paramMap) {
        String paramStr = "";
        if (null != paramMap) {
            paramStr = buildSortedParamString(paramMap);
        }
        String currMs = String.valueOf(System.currentTimeMillis());
        String ua = "";
        String kdOid = "";
        String kdEid = "";
        IRuntimeService runtimeService = (IRuntimeService) ServiceLocator.getInstance().getService("runtime");
        if (null != runtimeService) {
            // The current language is appended to the user agent, so it is part of the signed
            // string.
            ua = runtimeService.userAgent() + ";" + "lang:" + LanguageUtils.getLanguage() + ";";
            kdOid = runtimeService.oid();
            kdEid = runtimeService.eid();
        }
        String nonceStr = generateRandomString(16);
        // The fields must be concatenated in this exact order, with no separators, before hashing;
        // changing the order or any part changes the MD5.
        String sgin = String.format("%s%s%s%s%s%s%s", ua, paramStr, currMs, nonceStr, kdOid, "YOUR_SIGN_SECRET", kdEid);
        String wxSign = Md5Utils.md5(sgin);
        // Returns a comma-separated value with the same timestamp and nonce that were hashed, so
        // the receiver can rebuild the input.
        String params = String.format("timestamp=%1$s,nonce_str=%2$s,signature=%3$s", currMs, nonceStr, wxSign);
        Logger.e("SmartSign", "signature=" + wxSign + ",paramStr=" + paramStr + ",ua=" + ua);
        Logger.e("SmartSign", "result=" + params);
        return params;
    }

    public static String getCurrentBssid() {
        WifiInfo wifiInfo = getConnectedWifiInfo();
        return formatBssid(wifiInfo);
    }

    /**
     * An empty BSSID, or one equal to 02:00:00:00:00:00, gives null. Every colon-separated part
     * shorter than two characters gets a leading zero; for example a:b:cc becomes 0a:0b:cc.
     */
    public static String formatBssid(WifiInfo wifiInfo) {
        if (null == wifiInfo) {
            return null;
        }
        String bssid = wifiInfo.getBSSID();
        if (TextUtils.isEmpty(bssid) || TextUtils.equals(bssid, "02:00:00:00:00:00")) {
            return null;
        }
        String[] parts = bssid.split(":");
        StringBuilder bssidBuilder = new StringBuilder();
        if (parts.length > 0) {
            int length = parts.length;
            for (int n = 0; n < length; n++) {
                if (parts[n].length() < 2) {
                    parts[n] = "0" + parts[n];
                }
                bssidBuilder.append(parts[n]);
                if (n != length - 1) {
                    bssidBuilder.append(":");
                }
            }
        }
        return bssidBuilder.toString();
    }

    public static String getCurrentSsid() {
        WifiInfo wifiInfo = getConnectedWifiInfo();
        return cleanSsid(wifiInfo);
    }

    /**
     * Removes every double quote, not just surrounding ones; for example "Office" becomes Office.
     * An empty SSID gives null.
     */
    public static String cleanSsid(WifiInfo wifiInfo) {
        if (null == wifiInfo) {
            return null;
        }
        String ssid = wifiInfo.getSSID();
        if (!TextUtils.isEmpty(ssid)) {
            return ssid.replace("\"", "");
        }
        return null;
    }

    public static boolean isGpsEnabled() {
        return LocationSettings.isGpsEnabled();
    }

    public static boolean isNetworkEnabled() {
        return LocationSettings.isNetworkEnabled();
    }

    /** Whether the device has a connected network. */
    public static boolean isNetworkAvailable() {
        ConnectivityManager manager = (ConnectivityManager) AppContext.getContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** Whether the app may not locate: the location switch is off or its permission not given. */
    public static boolean isLocationBlocked() {
        return !location.convert.LocationUtils.isLocationReady();
    }

    public static void playTipSound() {
        FeedbackUtils.playSound();
    }

    public static void vibrateDevice(Activity activity) {
        FeedbackUtils.vibrate(activity);
    }

    /**
     * Draws each character from 62 letters and digits using SecureRandom. A length of zero or less
     * gives an empty string.
     */
    public static String generateRandomString(int strLength) {
        char[] charArrays = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789".toCharArray();
        Random random = new SecureRandom();
        StringBuilder randomStringBuilder = new StringBuilder();
        int arrayLength = charArrays.length;
        for (int n = 0; n < strLength; n++) {
            int position = random.nextInt(arrayLength);
            randomStringBuilder.append(charArrays[position]);
        }
        return randomStringBuilder.toString();
    }

}
