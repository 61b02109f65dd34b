/*
 * Handles the page's stop request by calling PlayVoiceOperation's static stop; it reads no
 * parameters and sets no data on the response.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;

import jsbridge.JsRequest;
import jsbridge.JsResponse;

/**
 * stopVoice: ends the recording that playVoice plays.
 */
public class StopVoiceOperation extends BaseOperation {
    public StopVoiceOperation(Activity activity, Object... args) {
        super(activity, args);
    }

    @Override
    public void handle(JsRequest request, JsResponse response) throws Exception {
        PlayVoiceOperation.stop();
    }
}
