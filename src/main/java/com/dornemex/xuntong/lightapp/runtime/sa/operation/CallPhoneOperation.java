/*
 * Bridge call that opens the phone dialer for the request's "phone" parameter. It fails with a
 * resource message when the parameters are missing or the number is empty, and otherwise reports a
 * null result once the dialer call has run on the UI thread.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;

import jsbridge.JsRequest;
import jsbridge.JsResponse;
import common.ResourceUtils;
import common.StringUtils;
import dialer.CallUtils;

import com.ten.cyzj.R;

import org.json.JSONObject;

/**
 * 打开通话界面。
 * - F：--- 如果参数为空，通知抛出错误信息
 * - N：--- 获取phone相关参数，然后打开通话界面
 * - N：--- 通知成功。
 */
@SuppressWarnings("unused")
public class CallPhoneOperation extends BaseOperation {
    public CallPhoneOperation(Activity activity) {
        super(activity);
    }

    @Override
    public void invoke(final JsRequest request, final JsResponse response) throws Exception {
        responder.setKeepCallback(true);
        JSONObject params = request.getParams();

        if (params == null) {
            responder.fail(ResourceUtils.getString(R.string.js_bridge_2));
            return;
        }

        // optString yields an empty string when "phone" is absent, so a missing key takes the
        // phone_is_empty branch.
        final String phone = params.optString("phone");

        if (!StringUtils.isEmpty(phone)) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // 跳拨号界面
                    CallUtils.callPhone(activity, phone);
                    responder.setResult(null);
                }
            });
        } else {
            responder.fail(ResourceUtils.getString(R.string.phone_is_empty));
        }
    }
}
