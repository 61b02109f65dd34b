/*
 * Ends listening on the recogniser that StartSpeechRecognizeOperation keeps in its static field;
 * the start call's listener then delivers the text or the error. With no recogniser held it fails
 * with "not listening". Otherwise it answers nothing itself.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation.speech;

import android.app.Activity;

import com.dornemex.xuntong.lightapp.runtime.sa.operation.BaseOperation;

import jsbridge.JsRequest;
import jsbridge.JsResponse;

/**
 * stopSpeechRecognize: the user has stopped speaking; startSpeechRecognize's call then gets the
 * text heard.
 */
public class StopSpeechRecognizeOperation extends BaseOperation {
    public StopSpeechRecognizeOperation(Activity activity, Object... args) {
        super(activity, args);
    }

    @Override
    public void handle(JsRequest request, JsResponse response) throws Exception {
        if (StartSpeechRecognizeOperation.recognizer == null) {
            response.fail("not listening");
            return;
        }
        StartSpeechRecognizeOperation.recognizer.stopListening();
    }
}
