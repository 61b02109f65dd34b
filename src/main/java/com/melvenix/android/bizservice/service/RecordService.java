/*
 * Singleton that records microphone audio to an AMR-WB file and stops on its own once a maximum
 * duration is reached. Callers set a save directory and call createOutputFile before
 * startRecording, because recording writes to that file. While recording, a daemon Timer fires
 * every 100 ms and posts onTick to the main thread, which counts ticks and calls stopRecording at
 * the limit. stopRecording releases the recorder and sends the path, length in seconds, format and
 * size to listeners. Failures are reported as ON_ERROR updates.
 */
package com.melvenix.android.bizservice.service;

import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import common.ResourceUtils;

import com.melvenix.android.bizservice.BaseBizService;
import com.melvenix.android.bizservice.IRecordService;
import com.ten.cyzj.R;
import com.galvonex.utils.StoragePaths;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

public class RecordService extends BaseBizService<IRecordService.RecordListener, RecordService.UpdateType> implements IRecordService {

    /**
     * Volatile, so the double-checked locking in getInstance publishes a fully built instance.
     */
    private static volatile RecordService instance = null;
    private MediaRecorder recorder = null;

    private File outputFile = null;
    private String saveDir = null;
    /**
     * In seconds; setMaxDuration changes it only to values from 1 to 3600.
     */
    private int maxDuration = 60;
    private TimerTask pollTask = null;
    private Timer timer = null;

    /**
     * Reset on every start; each tick is 100 ms, so ten ticks make one second.
     */
    private long tickCount = 0;
    public boolean recording = false;
    private long startTime = 0;

    /**
     * Bound to the main looper so that onTick and any stop it triggers run on the UI thread, not
     * the timer thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

        }
    };

    public static RecordService getInstance() {
        if (instance == null) {
            synchronized (RecordService.class) {
                if (instance == null) {
                    instance = new RecordService();
                }
            }
        }
        return instance;
    }

    private void onTick() {
        tickCount++;
        // Example: after 600 ticks second is 60, which reaches the default maxDuration of 60 and
        // stops the recording with success true.
        int second = (int) (tickCount / 10L);
        try {
            if (recorder != null) {
                int level = recorder.getMaxAmplitude();
                if (level > 8192) {
                    level = 8192;
                }
                // The amplitude is clamped to 8192, then scaled to 0..31 with integer math; for
                // example, 4096 becomes 4096*31/8192 = 15.
                level = level * 31 / 8192;
                if (second >= maxDuration) {
                    stopRecording(true, System.currentTimeMillis());
                }
            } else {
                return;
            }
        } catch (Exception e) {
            // Any recorder exception ends the recording with success false.
            stopRecording(false, System.currentTimeMillis());
            e.printStackTrace();
            return;
        }
    }

    @Override
    protected void onHandleMessage(Message msg) {

    }

    @Override
    protected void dispatchUpdate(IRecordService.RecordListener listener, UpdateType updateType, Object... param) {

        switch (updateType) {
            case ON_ERROR:
                // ON_ERROR carries (ErrorType, message, Boolean) in that order.
                listener.onError((ErrorType) param[0], (String) param[1], (Boolean) param[2]);
                break;
            case ON_RECORD_STOP:
                // ON_RECORD_STOP carries (path, seconds, format, bytes, success, maxDuration),
                // matching the notifyUpdate call in stopRecording.
                listener.onRecordStop((String) param[0], (Long) param[1], (String) param[2], (Long) param[3], (Boolean) param[4], (Integer) param[5]);
                break;
            default:
               break;
        }
    }

    public void setSaveDir(String path){
        this.saveDir = path;
    }
    /**
     * 设置录音最长时长（秒）
     */
    public void setMaxDuration(int maxDuration) {

        // Values of 0 or less, or above 3600, are ignored and the previous limit stays.
        if (maxDuration > 0 && maxDuration <= 3600) {//保证最长录制时间不超过1个小时（3600s = 1h）
            this.maxDuration = maxDuration;
        }
    }

    /**
     * Synchronized with stopRecording, so a stop posted by onTick cannot interleave with a start.
     */
    public synchronized void startRecording(long time) {
        startTime = time; //录音开始时的时间
        tickCount = 0L;
        recording = true;

        // A recorder left from an earlier session is reset and released without any stop
        // notification.
        if (this.recorder != null) {
            this.recorder.reset();
            this.recorder.release();
            recorder = null;
        }
        try {
            this.recorder = new MediaRecorder();
        } catch (Exception e) {
            e.printStackTrace();
            recording = false;
            notifyUpdate(UpdateType.ON_ERROR,ErrorType.RECORD_ERROR,ResourceUtils.getString(R.string.cannot_start_media_dev_im),true);
            return;
        }
        pollTask = new TimerTask() {
            @Override
            public void run() {
                // Skips posting once stopRecording has cleared the recorder, so late timer firings
                // do nothing.
                if (RecordService.this.recorder == null) {
                    return;
                }
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        onTick();
                    }
                });
            }
        };
        // A daemon timer does not keep the process alive.
        timer = new Timer(true);
        try {//设置录制音频参数
            this.recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            this.recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_WB);
            // outputFile must already exist from createOutputFile; if it is null, the exception is
            // caught below and reported as PERMISSION_ERROR.
            this.recorder.setOutputFile(this.outputFile.getAbsolutePath());
            this.recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_WB);
            this.recorder.prepare();
            this.recorder.start();
            // The first tick comes 100 ms after start, then one every 100 ms.
            this.timer.schedule(this.pollTask, 100, 100);
        } catch (Exception e) {
            e.printStackTrace();
            recording = false;
            this.timer.cancel();
            this.timer = null;
            pollTask = null;
            this.recorder.release();
            this.recorder = null;
            notifyUpdate(UpdateType.ON_ERROR,ErrorType.PERMISSION_ERROR,ResourceUtils.getString(R.string.record_setting_failed_im),true);
            return;
        }
    }

    public synchronized void stopRecording(boolean success, long endTime) {
        recording = false;
        if (this.pollTask != null) {
            this.pollTask.cancel();
            pollTask = null;
        }
        if (this.timer != null) {
            this.timer.cancel();
            this.timer.purge();
            this.timer = null;
        }
        if (this.recorder == null) {
            // Stopping with no active recorder reports OTHER_ERROR and passes the caller's success
            // flag through.
            notifyUpdate(UpdateType.ON_ERROR,ErrorType.OTHER_ERROR, ResourceUtils.getString(R.string.not_init_frist_use_record), success);
            return;
        }
        this.recorder.reset();
        this.recorder.release();
        this.recorder = null;
        //提醒界面上已结束录制
        notifyUpdate(UpdateType.ON_RECORD_STOP, this.outputFile.getPath(), (endTime - startTime) / 1000, "amr", this.outputFile.length(), success, maxDuration);
    }

    public File createOutputFile(String fileName){
        String filePath = StoragePaths.getRecordDir(saveDir);
        if (TextUtils.isEmpty(fileName)) {
            // With an empty name, System.nanoTime() supplies a file name that differs on each
            // call.
            this.outputFile = new File(filePath, System.nanoTime()+".amr");
        } else {
            this.outputFile = new File(filePath, fileName+".amr");
        }
        return outputFile;
    }

    public enum UpdateType{
        ON_ERROR,
        ON_RECORD_STOP,
        ON_SUCCESS;
    }
}
