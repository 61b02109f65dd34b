/*
 * Asks for microphone permission, then starts one MediaRecorder that writes AMR narrowband into a
 * new file of the light app, and answers as soon as recording runs. The recorder, its file and its
 * start time are static, so StopRecordOperation can end the recording from another instance; both
 * sides guard them with the StartRecordOperation class lock.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.Manifest;
import android.app.Activity;
import android.media.MediaRecorder;

import com.dornemex.xuntong.lightapp.runtime.sa.model.PermissionRequester;
import com.galvonex.utils.StoragePaths;

import java.io.File;

import jsbridge.JsRequest;
import jsbridge.JsResponse;

/**
 * startRecord: records the microphone into a new AMR file of the light app, until stopRecord; one
 * recording at a time.
 */
public class StartRecordOperation extends BaseOperation {
    /**
     * Non-null while a recording runs; start refuses a second recording.
     */
    static MediaRecorder recorder;
    static File recording;
    /**
     * Start time in milliseconds, which StopRecordOperation uses to work out the length.
     */
    static long startedAt;

    public StartRecordOperation(Activity activity, Object... args) {
        super(activity, args);
    }

    @Override
    public void handle(JsRequest request, final JsResponse response) throws Exception {
        response.setAsync(true);
        PermissionRequester.getInstance().request(activity, 101, new PermissionRequester.PermissionCallback() {
            @Override
            public void onDenied() {
                response.fail("no permission to record");
            }

            @Override
            public void onSuccess() {
                try {
                    // The file is named "voice_<millis>.amr" in the app's save folder.
                    start(new File(StoragePaths.getSaveDir(getAppId()), "voice_" + System.currentTimeMillis() + ".amr"));
                    // The answer comes after start returns, so the page knows recording has begun.
                    response.send();
                } catch (Exception e) {
                    response.fail(String.valueOf(e.getMessage()));
                }
            }
        }, Manifest.permission.RECORD_AUDIO);
    }

    /**
     * static synchronized takes the class lock, the same lock StopRecordOperation holds, so start
     * and stop never interleave.
     */
    private static synchronized void start(File file) throws Exception {
        if (recorder != null) {
            throw new IllegalStateException("already recording");
        }
        MediaRecorder started = new MediaRecorder();
        try {
            // The setters run in the order MediaRecorder requires: source, output format, encoder,
            // output file, then prepare and start.
            started.setAudioSource(MediaRecorder.AudioSource.MIC);
            started.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            started.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            started.setOutputFile(file.getAbsolutePath());
            started.prepare();
            started.start();
        } catch (Exception e) {
            // On any failure the recorder is released and the static fields stay as they were, so
            // a later call can start fresh.
            started.release();
            throw e;
        }
        // The fields are set only after start has succeeded.
        recorder = started;
        recording = file;
        startedAt = System.currentTimeMillis();
    }
}
