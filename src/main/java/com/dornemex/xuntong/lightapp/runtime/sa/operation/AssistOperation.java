package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;

import com.galvonex.care.service.ICareService;

import org.json.JSONObject;

import jsbridge.JsRequest;
import jsbridge.JsResponse;

/**
 * assist: whether the user reads the app in its care mode, and how large: {enable, bigCare, zoom},
 * so the page can size itself alike.
 */
public class AssistOperation extends BaseOperation {
    public AssistOperation(Activity activity, Object... args) {
        super(activity, args);
    }

    @Override
    public void handle(JsRequest request, JsResponse response) throws Exception {
        ICareService care = ICareService.Companion.getInstance();
        response.setData(new JSONObject().put("enable", care.isEnable()).put("bigCare", care.isBigCareEnable())
                .put("zoom", (double) care.currentZoom()));
    }
}
