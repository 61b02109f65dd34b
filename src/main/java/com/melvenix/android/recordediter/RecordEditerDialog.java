/*
 * Records microphone audio into an AMR file at the path given to setSavePath and reports the
 * result to the RecordResultListener. Both setters must be called before showWithMaxDuration. The
 * record button's first tap calls start and arms a timer; a second tap, the timer or Cancel calls
 * finish. The finished flag lets the dialog end only once, so exactly one listener call is made.
 */
package com.melvenix.android.recordediter;

import android.app.Dialog;
import android.content.Context;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;
import android.widget.Button;
import android.widget.LinearLayout;

import com.ten.cyzj.R;

import java.io.File;

import recorder.RecordResultListener;

/**
 * The recording dialog: its button starts recording from the microphone into the save path (AMR),
 * and stops it, as the longest duration does; the kept file goes to the listener. Cancel keeps
 * nothing.
 */
public class RecordEditerDialog extends Dialog {
    /**
     * Runs the max-duration timer on the main thread; finish clears it so it cannot fire after a
     * manual stop.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Button record;
    private String savePath;
    private RecordResultListener listener;
    private MediaRecorder recorder;
    /**
     * Stays 0 until a recording really starts; finish keeps no file while it is 0.
     */
    private long startedAt;
    private boolean finished;

    public RecordEditerDialog(Context context) {
        super(context);
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        record = new Button(context);
        record.setText(R.string.record_start);
        Button cancel = new Button(context);
        cancel.setText(R.string.cancel);
        cancel.setOnClickListener(v -> finish(false));
        content.addView(record);
        content.addView(cancel);
        setContentView(content);
        // Back key and outside taps do not close the dialog, so it ends only through finish or a
        // failed start, and both report to the listener.
        setCancelable(false);
    }

    public void setSavePath(String savePath) {
        this.savePath = savePath;
    }

    public void setRecordListener(RecordResultListener listener) {
        this.listener = listener;
    }

    /** Shows the dialog; a recording stops by itself after maxSeconds. */
    public void showWithMaxDuration(final int maxSeconds) {
        record.setOnClickListener(v -> {
            if (recorder == null) {
                start();
                // The timer is armed only on the first tap. The long multiply avoids int overflow:
                // 60 gives 60000 ms. If start failed, finished is already true, so this later
                // finish returns at once.
                handler.postDelayed(() -> finish(true), maxSeconds * 1000L);
            } else {
                finish(true);
            }
        });
        show();
    }

    private void start() {
        try {
            // A path with no parent directory throws here, and the catch below reports it as an
            // error.
            new File(savePath).getParentFile().mkdirs();
            // MediaRecorder must be set up in this order: source, format, encoder, output file,
            // prepare, start. Any other order throws IllegalStateException.
            recorder = new MediaRecorder();
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            recorder.setOutputFile(savePath);
            recorder.prepare();
            recorder.start();
            startedAt = System.currentTimeMillis();
            record.setText(R.string.record_stop);
        } catch (Exception e) {
            // Releases a half-built recorder and marks the dialog finished, so neither a later tap
            // nor the timer reaches finish's work.
            if (recorder != null) {
                recorder.release();
            }
            recorder = null;
            finished = true;
            dismiss();
            listener.onRecordError(e.getMessage());
        }
    }

    private void finish(boolean keep) {
        // A second call returns here, for example the timer firing after a tap, or Cancel after
        // the stop.
        if (finished) {
            return;
        }
        finished = true;
        handler.removeCallbacksAndMessages(null);
        dismiss();
        if (recorder != null) {
            try {
                // MediaRecorder.stop throws a RuntimeException when no valid audio was captured,
                // such as a stop right after start. That file is then discarded.
                recorder.stop();
            } catch (RuntimeException e) {
                keep = false;
            }
            recorder.release();
            recorder = null;
        }
        // The duration is in whole seconds, truncated: 2500 ms gives 2. Cancel before start, or a
        // failed stop, deletes the file and is reported as a user cancel.
        if (keep && startedAt > 0) {
            File file = new File(savePath);
            listener.onRecordComplete(savePath, (System.currentTimeMillis() - startedAt) / 1000, "amr", file.length());
        } else {
            new File(savePath).delete();
            listener.onRecordError(getContext().getString(R.string.user_cancel));
        }
    }
}
