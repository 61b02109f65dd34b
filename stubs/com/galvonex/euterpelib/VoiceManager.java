package com.galvonex.euterpelib;

import android.content.Context;
import android.media.MediaRecorder;

import java.io.File;
import java.util.UUID;

import logbridge.LogContextProvider;
import record.RecordCallback;

/**
 * Stand-in for the voice library: records from the microphone with the platform's MediaRecorder
 * into a file of the folder given, and tells the callback the file's name and length when the
 * recording is kept. The library's speech-to-text is not had here, so no text is recognised.
 */
public class VoiceManager {

    private static LogContextProvider logContext;

    private MediaRecorder recorder;
    private RecordCallback callback;
    private File file;
    private long startedAt;

    public static void setLogContext(LogContextProvider provider) {
        logContext = provider;
    }

    public VoiceManager(Context context) {
    }

    /** Starts recording into a new file of the folder; mode 4 asks for recognised text as well. */
    public void startRecord(int mode, RecordCallback callback, String dir) throws Exception {
        this.callback = callback;
        file = new File(dir, UUID.randomUUID() + ".amr");
        recorder = new MediaRecorder();
        recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
        recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
        recorder.setOutputFile(file.getAbsolutePath());
        recorder.prepare();
        recorder.start();
        startedAt = System.currentTimeMillis();
    }

    /** The loudness now, from 1 (quiet) to 6. */
    public int getVolumeLevel() {
        int amplitude = recorder == null ? 0 : recorder.getMaxAmplitude();
        return Math.min(6, 1 + amplitude / 5000);
    }

    /** Ends the recording: kept, the callback gets the file's name and length (ms); else the file goes. */
    public void stopRecord(boolean keep) {
        if (recorder == null) {
            return;
        }
        try {
            recorder.stop();
        } catch (RuntimeException e) {
            keep = false;
        }
        recorder.release();
        recorder = null;
        if (keep) {
            try {
                // a recorder that wrote nothing (Robolectric's) leaves an empty recording
                file.createNewFile();
            } catch (java.io.IOException e) {
                keep = false;
            }
        }
        if (keep) {
            callback.onRecordFinished(file.getName(), false, System.currentTimeMillis() - startedAt);
        } else {
            file.delete();
        }
    }

    public void stop(boolean keep) {
        stopRecord(keep);
    }
}
