/*
 * Keeps one shared SoundPool with two raw clips and plays either one on demand at 80% volume. The
 * first getInstance call builds the pool and starts loading both clips. SoundPool loads
 * asynchronously, so a play call made right after creation may be silent.
 */
package com.galvonex.utils;

import android.media.AudioManager;
import android.media.SoundPool;

import com.melvenix.android.config.MelvenixApplication;
import com.ten.cyzj.R;

/**
 * 语音播放
 */
public class SoundPlayer {

    /**
     * volatile, so the double-checked locking in getInstance hands other threads a fully
     * constructed instance.
     */
    private static volatile SoundPlayer instance;
    private SoundPool soundPool;
    private int calypsoSoundId;
    private int startSoundId;

    private SoundPlayer(){
        // SoundPool构造函数的参数：
        //1、MAX_STREAMS（同时播放流的最大数量）
        //2、AudioManager.STREAM_MUSIC（流的类型，一般为STREAM_MUSIC）
        //3、DEFAULT_QUALITY（采样率转换器的质量,没有影响，默认为0）
        soundPool = new SoundPool(4, AudioManager.STREAM_MUSIC, 0);
        // The third load argument is SoundPool's priority parameter; it receives the value of the
        // AUDIOFOCUS_GAIN constant.
        calypsoSoundId = soundPool.load(MelvenixApplication.getAppContext(), R.raw.calypso, AudioManager.AUDIOFOCUS_GAIN);
        startSoundId = soundPool.load(MelvenixApplication.getAppContext(), R.raw.assistant_start, AudioManager.AUDIOFOCUS_GAIN);
    }

    public static SoundPlayer getInstance(){
        if(instance==null){
            synchronized (SoundPlayer.class){
                if(instance==null){
                    instance=new SoundPlayer();
                }
            }
        }
        return instance;
    }

    public void playStartSound(){
        // Left and right volume 0.8, priority 0, loop 0 (play once) and rate 1 (normal speed).
        soundPool.play(startSoundId,0.8f,0.8f,0,0,1);
    }

    public void playCalypsoSound(){
        soundPool.play(calypsoSoundId,0.8f,0.8f,0,0,1);
    }

}
