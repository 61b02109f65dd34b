/*
 * Stops and releases the shared recorder under the class lock, then answers with the file's name,
 * its length in seconds, its format and its size.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;

import org.json.JSONObject;

import java.io.File;

import jsbridge.JsRequest;
import jsbridge.JsResponse;

/**
 * stopRecord: ends the recording that startRecord began and answers it: its localId, its length
 * in seconds ("len"), "format" and "size" in bytes.
 */
public class StopRecordOperation extends BaseOperation {
    public StopRecordOperation(Activity activity, Object... args) {
        super(activity, args);
    }

    @Override
    public void handle(JsRequest request, JsResponse response) throws Exception {
        File file;
        long seconds;
        synchronized (StartRecordOperation.class) {
            // With no recording running, the call fails without touching anything.
            if (StartRecordOperation.recorder == null) {
                response.fail("not recording");
                return;
            }
            try {
                StartRecordOperation.recorder.stop();
            } finally {
                // Release and nulling sit in finally, so even a failing stop frees the recorder
                // and lets a new recording start.
                StartRecordOperation.recorder.release();
                StartRecordOperation.recorder = null;
            }
            file = StartRecordOperation.recording;
            // Elapsed milliseconds are rounded to the nearest second: 2499 ms gives 2 and 2500
            // gives 3.
            seconds = (System.currentTimeMillis() - StartRecordOperation.startedAt + 500) / 1000;
        }
        response.setData(new JSONObject().put("localId", file.getName()).put("len", seconds)
                .put("format", "amr").put("size", file.length()));
    }
}
