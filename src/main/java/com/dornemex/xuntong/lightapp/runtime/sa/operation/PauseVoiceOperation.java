package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;

import jsbridge.JsRequest;
import jsbridge.JsResponse;

/**
 * pauseVoice: pauses the recording that playVoice plays; playVoice of the same localId goes on.
 */
public class PauseVoiceOperation extends BaseOperation {
    public PauseVoiceOperation(Activity activity, Object... args) {
        super(activity, args);
    }

    @Override
    public void handle(JsRequest request, JsResponse response) throws Exception {
        synchronized (PlayVoiceOperation.class) {
            if (PlayVoiceOperation.player == null) {
                response.fail("nothing plays");
                return;
            }
            PlayVoiceOperation.player.pause();
        }
    }
}
