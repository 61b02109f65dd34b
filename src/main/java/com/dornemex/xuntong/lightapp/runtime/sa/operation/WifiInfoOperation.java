/*
 * Reports Wi-Fi state to a page. Inside runWithPermission it records whether the current network
 * is Wi-Fi and, if Wi-Fi is enabled, builds a one-entry list describing the connected network's
 * SSID and BSSID. The reply is always sent from the runnable, with success true only when that
 * list was built.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;
import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.TextUtils;

import support.NetworkStateUtils;
import com.galvonex.attendance.util.WifiSignUtils;
import jsbridge.JsRequest;
import jsbridge.JsResponse;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取WIFI列表
 */
public class WifiInfoOperation extends BaseOperation {
    /**
     * Looked up from the application context on each run.
     */
    private WifiManager wifiManager = null;
    private List<ScanResult> scanResults = null;

    public WifiInfoOperation(Activity activity, Object... params) {
        super(activity, params);
    }

    @Override
    public void execute(JsRequest jsRequest, JsResponse responder) throws Exception {
        responder.setAsync(true);
        runWithPermission(new Runnable() {
            @Override
            public void run() {
                boolean result = false;
                JSONObject jsonObject = new JSONObject();
                try {
                    if (NetworkStateUtils.isWifi()) {
                        // isWifi is sent as the string "true" or "false", not as a JSON boolean.
                        jsonObject.put("isWifi", "true");
                    } else {
                        jsonObject.put("isWifi", "false");
                    }
                    wifiManager = (WifiManager) activity.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                    if (!wifiManager.isWifiEnabled()) {
                        // org.json removes a key when it is put with null, so with Wi-Fi off the
                        // answer has no list key and success stays false.
                        jsonObject.put("list", null);
                    } else {
                        wifiManager.startScan();
                        scanResults = wifiManager.getScanResults();
                        wifiManager.getConfiguredNetworks();
                        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
                        JSONArray jsonArray = new JSONArray();
                        JSONObject obj = new JSONObject();
                        String ssid = wifiInfo.getSSID();
                        // Drops the first and last characters, which are the quotes around the
                        // SSID: "\"Office\"" becomes "Office"; strings shorter than 3 characters
                        // are left as they are.
                        if (!TextUtils.isEmpty(ssid)) {
                            if (ssid.length() >= 3) {
                                ssid = ssid.substring(1, ssid.length());
                                ssid = ssid.substring(0, ssid.length() - 1);
                            }
                        }
                        String bssid = WifiSignUtils.getCurrentBssid();
                        obj.put("ssid", ssid);
                        obj.put("bssid", bssid);
                        // The single entry always describes the current connection, so isLink is
                        // fixed to "true".
                        obj.put("isLink", "true");
                        jsonArray.put(obj);
                        jsonObject.put("list", jsonArray);
                        result = true;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Sent even after a JSONException, carrying whatever fields were filled before it.
                WifiInfoOperation.this.responder.setSuccess(result);
                WifiInfoOperation.this.responder.setData(jsonObject);
                WifiInfoOperation.this.responder.send();

            }
        });
    }
}
