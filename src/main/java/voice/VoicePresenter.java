package voice;

import android.media.MediaPlayer;

import java.io.IOException;

/**
 * Plays the chat's voice messages, one at a time: the message being played, pause, stop, and the
 * player let go when the chat closes.
 */
public class VoicePresenter {
    private MediaPlayer player;
    private String playingMsgId;

    /** Plays the voice message's file from its start, in place of any other. */
    public void play(String msgId, String path) throws IOException {
        stop();
        player = new MediaPlayer();
        player.setDataSource(path);
        player.setOnCompletionListener(mp -> stop());
        player.prepare();
        player.start();
        playingMsgId = msgId;
    }

    public boolean isPlaying() {
        return player != null && player.isPlaying();
    }

    /** The id of the message being played, or null. */
    public String getPlayingMsgId() {
        return playingMsgId;
    }

    public void pause() {
        if (isPlaying()) {
            player.pause();
        }
    }

    public void stop() {
        release();
    }

    public void release() {
        if (player != null) {
            player.release();
            player = null;
        }
        playingMsgId = null;
    }
}
