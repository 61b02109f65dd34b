/*
 * Switches the workbench app list between one and two lines at the page's request, logging the raw
 * params to the app console. It stores the single-line setting in PortalConfigHelper and posts a
 * WorkBenchTwoLineEvent carrying the line count.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;

import common.EventBus;
import common.ResourceUtils;

import console.AppLogger;

import com.dornemex.xuntong.lightapp.runtime.sa.operation.data.WorkBenchTwoLineEvent;
import com.ten.cyzj.R;
import com.galvonex.portal.PortalConfigHelper;

import org.json.JSONObject;

import jsbridge.JsRequest;
import jsbridge.JsResponse;

public class SetWorkBenchAppLineOperation extends BaseOperation {
    public SetWorkBenchAppLineOperation(Activity activity, Object... args) {
        super(activity, args);
    }

    @Override
    public void execute(JsRequest req, JsResponse resp) throws Exception {
        resp.setAsync(true);
        JSONObject params = req.getParams();
        if (params == null) {
            // Missing params fail with js_bridge_2 before anything is logged or changed.
            resp.fail(ResourceUtils.getString(R.string.js_bridge_2));
            return;
        }

        AppLogger.INSTANCE
                .log(R.string.portal_console_app_line, params.toString());

        // Absent or non-boolean values read as false, which selects a single line.
        boolean isDoubleLine = params.optBoolean("isDoubleLine", false);

        // isDoubleLine 为 true 开启两行，否则单行
        PortalConfigHelper.INSTANCE.setSingleLineEnabled(!isDoubleLine);
        // The event carries the count: isDoubleLine true posts 2, otherwise 1, for example false
        // gives setSingleLineEnabled(true) and an event of 1.
        EventBus.getInstance().post(new WorkBenchTwoLineEvent(isDoubleLine ? 2 : 1));
        resp.succeed(null);
    }
}
