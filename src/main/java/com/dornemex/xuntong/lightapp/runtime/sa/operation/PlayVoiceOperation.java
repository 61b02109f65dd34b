/*
 * Plays a recorded voice file through a single MediaPlayer shared by all instances. The static
 * player and playing fields are guarded by the class lock, which PauseVoiceOperation also takes
 * before pausing. Asking for the id that is already loaded resumes it; any other id releases the
 * old player and starts a new one.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;
import android.media.MediaPlayer;
import android.text.TextUtils;

import com.galvonex.utils.StoragePaths;
import com.ten.cyzj.R;

import java.io.File;

import common.ResourceUtils;
import jsbridge.JsRequest;
import jsbridge.JsResponse;

/**
 * playVoice: plays the light app's recording "localId", or goes on with it after pauseVoice; one
 * recording plays at a time.
 */
public class PlayVoiceOperation extends BaseOperation {
    /**
     * The one current player, or null; set only after a successful prepare and start, and cleared
     * by stop.
     */
    static MediaPlayer player;
    /**
     * The localId loaded in player; both fields are set and cleared together.
     */
    static String playing;

    public PlayVoiceOperation(Activity activity, Object... args) {
        super(activity, args);
    }

    @Override
    public void handle(JsRequest request, JsResponse response) throws Exception {
        String localId = request.getParams() == null ? null : request.getParams().optString("localId", null);
        // Only the last name segment of localId is kept, so the file is always looked up directly
        // in the app's save directory: "a/b/v.amr" becomes "v.amr" there.
        File file = TextUtils.isEmpty(localId) ? null : new File(StoragePaths.getSaveDir(getAppId()), new File(localId).getName());
        if (file == null || !file.isFile()) {
            response.fail(ResourceUtils.getString(R.string.js_bridge_2));
            return;
        }
        synchronized (PlayVoiceOperation.class) {
            // Same id with a live player resumes it, for example after pauseVoice; calling start
            // on a player that is already playing keeps it playing.
            if (player != null && localId.equals(playing)) {
                player.start();
                return;
            }
            // The previous player is released before a new one is made, which keeps at most one
            // recording playing.
            stop();
            MediaPlayer started = new MediaPlayer();
            try {
                started.setDataSource(file.getAbsolutePath());
                started.prepare();
            } catch (Exception e) {
                // A prepare or source failure releases the new player and rethrows, leaving player
                // and playing null.
                started.release();
                throw e;
            }
            // On completion the player is released and cleared, so playing the same id again
            // starts from the beginning.
            started.setOnCompletionListener(done -> stop());
            started.start();
            player = started;
            playing = localId;
        }
    }

    /** Ends what plays. */
    static synchronized void stop() {
        // static synchronized locks the class object, the same lock handle and PauseVoiceOperation
        // use, so it can also be called from the completion listener.
        if (player != null) {
            player.release();
            player = null;
            playing = null;
        }
    }
}
