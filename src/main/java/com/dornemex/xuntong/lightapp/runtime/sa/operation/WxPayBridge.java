/*
 * Starts an in-app payment through SharedToWx and reports the outcome to the page. The constructor
 * registers shareResultReceiver for the action string that onReceive also checks. execute copies
 * the payment params into fields and calls SharedToWx.pay on the UI thread without ending the
 * response. The result arrives later as a broadcast, whose extra_errCode is mapped to success or
 * to an error code. The receiver then unregisters itself.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.melvenix.android.util.SharedToWx;
import com.ten.cyzj.R;

import org.json.JSONObject;

import common.ResourceUtils;
import jsbridge.JsRequest;
import jsbridge.JsResponse;

/**
 * @Description:(微信支付)
 */
public class WxPayBridge extends BaseOperation {
    /**
     * These are filled by execute and read by the Runnable it posts, so they hold the most recent
     * request's values.
     */
    private String partnerId;
    private String prepayId;
    private long timestamp;
    private String nonceStr;
    private String packageValue;
    private String signType;
    private String paySign;

    public WxPayBridge(Activity activity, Object... hosts) {
        super(activity, hosts);
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.galvonex.share.invitejoingroup");
        activity.registerReceiver(shareResultReceiver, filter);
    }

    @Override
    public void execute(JsRequest request, JsResponse responder) throws Exception {
        JSONObject data = request.getParams();
        // Missing params fail at once with error code -1, and no payment is started.
        if (data == null) {
            responder.setSuccess(false);
            responder.setError(ResourceUtils.getString(R.string.js_bridge_2));
            responder.setErrorCode(-1);
            responder.fail(ResourceUtils.getString(R.string.js_bridge_2));
            return;
        }

        partnerId = data.optString("partnerId");
        prepayId = data.optString("prepayId");
        // optLong and optString give 0 and an empty string for absent keys, and those defaults are
        // passed to pay unchanged.
        timestamp = data.optLong("timestamp");
        nonceStr = data.optString("nonceStr");
        packageValue = data.optString("package");
        signType = data.optString("signType");
        paySign = data.optString("paySign");

        runOnUi(new Runnable() {
            @Override
            public void run() {
                new SharedToWx(activity)
                        .pay(partnerId,
                                prepayId,
                                timestamp,
                                nonceStr,
                                packageValue,
                                signType,
                                paySign);

            }
        });

    }

    private BroadcastReceiver shareResultReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("com.galvonex.share.invitejoingroup".equals(intent.getAction())) {
                // A missing extra reads as -1, which falls into the default branch.
                int resp = intent.getIntExtra("extra_errCode", -1);

                // The mapping is: 0 is success, -2 gives 40102, and any other value, such as -1,
                // keeps 40101.
                int code = 40101;
                boolean isSuccess = false;
                switch (resp) {
                    case 0:
                        isSuccess = true;
                        break;
                    case -2:
                        code = 40102;
                        isSuccess = false;
                        break;
                    default:
                        break;
                }

                if (isSuccess) {
                    responder.setSuccess(true);
                    // On success the localized success text is set as the error message, alongside
                    // code 0.
                    responder.setError(activity.getResources().getString(R.string.errcode_success_pay));
                    responder.setErrorCode(0);
                    responder.done();
                } else {
                    responder.setSuccess(false);
                    responder.setErrorCode(code);
                    responder.done();
                }
                // Unregistering after the first matching broadcast means this instance handles
                // only one payment result.
                activity.unregisterReceiver(this);


            }
        }
    };
}
