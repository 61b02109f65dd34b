package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;

import com.galvonex.web.ui.WebParams;

import flowupdate.FlowUpdater;
import jsbridge.JsRequest;
import jsbridge.JsResponse;

/**
 * updateApp: fetches the newest package of the page's light app in the background, for its next
 * start.
 */
public class UpdateAppOperation extends BaseOperation {
    public UpdateAppOperation(Activity activity, Object... args) {
        super(activity, args);
    }

    @Override
    public void handle(JsRequest request, JsResponse response) throws Exception {
        WebParams params = new WebParams.WebParamsBuilder(activity.getIntent()).build();
        FlowUpdater.getInstance().update(params.getAppId(), String.valueOf(params.getUrlParams()));
    }
}
