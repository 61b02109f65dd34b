/*
 * Answers the device's calendar accounts once calendar read permission is granted. handle marks
 * the response async and requests the permission; the granted callback serialises the
 * CalendarManager account list with Gson and answers it, while the denied callback fails with an
 * error code.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;

import com.dornemex.xuntong.lightapp.runtime.sa.model.PermissionRequester;
import com.google.gson.Gson;
import com.ten.cyzj.R;

import org.json.JSONObject;

import app.calendar.CalendarManager;
import common.ResourceUtils;
import jsbridge.JsRequest;
import jsbridge.JsResponse;

/**
 * queryCalenderAccounts: the device's calendars ({list: [{calendarId, name, accountName,
 * accountType}]}) that getCalenderEvent can be asked for, once the app may read the calendar.
 */
public class QueryCalenderAccountsOperation extends BaseOperation {
    public QueryCalenderAccountsOperation(Activity activity, Object... args) {
        super(activity, args);
    }

    @Override
    public void handle(JsRequest request, final JsResponse response) throws Exception {
        response.setAsync(true);
        // The permission callback may arrive after handle returns, hence the async response above.
        PermissionRequester.getInstance().request(activity, 0, new PermissionRequester.PermissionCallback() {
            @Override
            public void onSuccess() {
                try {
                    // Gson's output is parsed as a JSONObject, so the account list must serialise
                    // to a JSON object; any other shape throws and fails the call with its
                    // message.
                    response.success(new JSONObject(new Gson().toJson(CalendarManager.getInstance().getAccountList())));
                } catch (Exception e) {
                    response.fail(e.getMessage());
                }
            }

            @Override
            public void onDenied() {
                // The error code is set before fail so that the failure carries it.
                response.setErrorCode(16302);
                response.fail(ResourceUtils.getString(R.string.js_bridge_20));
            }
        }, "android.permission.READ_CALENDAR");
    }
}
