/*
 * Keeps lazily created shared objects for the attendance screens, a Gson instance and a SoundPool
 * holding one preloaded sound, and offers short sound and vibration feedback. Each object is built
 * at most once through double-checked locking on the class, with volatile fields so other threads
 * see it after creation.
 */
package com.galvonex.attendance.util;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Vibrator;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.galvonex.utils.dialog.DialogUtils;

import hj.AppContext;

import res.Operation;

public class FeedbackUtils {

    private static volatile Gson gson = null;
    private static volatile SoundPool soundPool = null;
    /**
     * Id returned by SoundPool.load. It stays 0 until getSoundPool first creates the pool.
     */
    private static volatile int soundId = 0;

    public static Gson getGson() {
        if (null == gson) {
            synchronized (FeedbackUtils.class) {
                if (null == gson) {
                    gson = new GsonBuilder().create();
                }
            }
        }
        return gson;
    }

    public static SoundPool getSoundPool() {
        if (null == soundPool) {
            synchronized (FeedbackUtils.class) {
                if (null == soundPool) {
                    // Up to 4 sounds can play at the same time on the music stream.
                    soundPool = new SoundPool(4, AudioManager.STREAM_MUSIC, 0);
                    soundId = soundPool.load(AppContext.getContext(), Operation.calypso, 1);
                }
            }
        }
        return soundPool;
    }

    /**
     * Calling this also creates the pool and loads the sound the first time.
     */
    public static void playSound() {
        SoundPool soundPool = getSoundPool();
        soundPool.play(soundId, 1, 1, 0, 0, 1);
    }

    /**
     * Returns without doing anything when DialogUtils reports the activity finished, or when the
     * device has no vibrator service. Otherwise it vibrates for 200 ms.
     */
    public static void vibrate(Activity activity) {
        if (DialogUtils.isFinished(activity)) {
            return;
        }
        Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator != null) {
            vibrator.vibrate(200);
        }
    }

}
