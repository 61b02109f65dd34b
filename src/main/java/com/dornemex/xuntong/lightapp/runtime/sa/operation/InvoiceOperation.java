/*
 * Lets the user choose invoices from WeChat's card package and answers the choice. handle
 * registers a one-shot broadcast receiver for SharedToWx.ACTION_CHOOSE_INVOICE, then asks
 * SharedToWx to start the choice with the signature fields from params. The receiver answers the
 * async response from the broadcast's error code and card items.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.melvenix.android.util.SharedToWx;
import com.ten.cyzj.R;

import org.json.JSONArray;
import org.json.JSONObject;

import common.ResourceUtils;
import jsbridge.JsRequest;
import jsbridge.JsResponse;

/**
 * invoice: lets the user pick invoices in WeChat's card package, with the signature the page's
 * server made ("appId", "cardSign", "timeStamp", "nonceStr", "signType"), and answers the cards
 * picked as {cardItemList: [{cardId, encryptCode}]}.
 */
public class InvoiceOperation extends BaseOperation {
    public InvoiceOperation(Activity activity, Object... args) {
        super(activity, args);
    }

    @Override
    public void handle(JsRequest request, final JsResponse response) throws Exception {
        JSONObject params = request.getParams();
        if (params == null) {
            response.fail(ResourceUtils.getString(R.string.js_bridge_2));
            return;
        }
        // Marked async because the answer comes only when the broadcast arrives, after handle has
        // returned.
        response.setAsync(true);
        // The receiver is registered before chooseInvoice is called, so a broadcast sent as soon
        // as the choice ends is not missed.
        activity.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // The receiver removes itself on its first broadcast, so each call answers once
                // and leaves no receiver registered on the activity.
                activity.unregisterReceiver(this);
                // A missing error code reads as -1 and counts as a failure, like any non-zero
                // code; every failure is reported with the WeChat-not-installed message.
                if (intent.getIntExtra("extra_errCode", -1) != 0) {
                    response.fail(ResourceUtils.getString(R.string.wechat_not_installed));
                    return;
                }
                try {
                    // The card items extra must be a JSON array text; a null or malformed value
                    // throws and fails the call with the exception's message.
                    response.success(new JSONObject().put("cardItemList", new JSONArray(intent.getStringExtra("extra_card_items"))));
                } catch (Exception e) {
                    response.fail(e.getMessage());
                }
            }
        }, new IntentFilter(SharedToWx.ACTION_CHOOSE_INVOICE));
        // Missing fields go on as "" (strings) or 0 (timeStamp) because optString and optLong
        // supply those defaults.
        new SharedToWx(activity).chooseInvoice(params.optString("appId"), params.optString("cardSign"),
                params.optLong("timeStamp"), params.optString("nonceStr"), params.optString("signType"));
    }
}
