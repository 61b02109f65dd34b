/*
 * Opens the check-in feedback screen for a page request and answers the request only after that
 * screen returns. handle checks the params, turns the comma-separated reason string into a list
 * and starts MobileCheckInFeedbackActivity on the UI thread with RequestCodes.CHECK_IN_FEEDBACK.
 * onActivityResult picks up that same code and sends success or an error through the inherited
 * responder, with the request's callBackId as data.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;
import android.content.Intent;

import com.ten.cyzj.R;
import com.galvonex.checkin.activity.MobileCheckInFeedbackActivity;

import common.ResourceUtils;
import kd.ActivityResultListener;
import jsbridge.JsRequest;
import jsbridge.JsResponse;

import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

public class CheckInFeedbackOperation extends BaseOperation implements ActivityResultListener {

    CheckInFeedbackOperation(Activity activity) {
        super(activity);
    }

    @Override
    public void handle(final JsRequest jsRequest, JsResponse jsResponse) throws Exception {
        JSONObject jsonObject = jsRequest.getParams();
        // With no params the request fails at once, before manual callback is switched on.
        if (jsonObject == null) {
            jsResponse.setSuccess(false);
            jsResponse.setError(ResourceUtils.getString(R.string.js_bridge_2));
            return;
        }
        // The reply is held back here so that onActivityResult can send it once the feedback
        // screen closes.
        jsResponse.setManualCallback(true);

        final String feedbackType = jsonObject.optString("feedbackType");
        final String signId = jsonObject.optString("signId");
        String strFeedReason = jsonObject.optString("exceptionFeedbackReason");
        final ArrayList<String> feedbackReasons = new ArrayList<>();
        // optString gives "" for a missing key, which leaves the list empty. "a,b" becomes
        // ["a","b"], and "a," becomes ["a"] because split drops trailing empty pieces.
        if (strFeedReason != null && !strFeedReason.isEmpty()) {
            feedbackReasons.addAll(Arrays.asList(strFeedReason.split(",")));
        }

        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                MobileCheckInFeedbackActivity.start(activity, signId, feedbackType,
                        feedbackReasons, RequestCodes.CHECK_IN_FEEDBACK);
            }
        });
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results for other request codes are left to other listeners by returning false.
        if (requestCode != RequestCodes.CHECK_IN_FEEDBACK) {
            return false;
        }
        JSONObject params = new JSONObject();

        try {
            params.put("callBackId", request.getCallbackId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Only RESULT_OK counts as success. A cancel or any other result code reports the
        // check_in_feedback_error string.
        if (RequestCodes.CHECK_IN_FEEDBACK == requestCode && Activity.RESULT_OK == resultCode) {
            responder.setSuccess(true);
        } else {
            responder.setSuccess(false);
            responder.setError(ResourceUtils.getString(R.string.check_in_feedback_error));
        }
        // callBackId goes back in both outcomes, and returning true marks this result as consumed.
        responder.setData(params);
        responder.send();
        return true;
    }
}
