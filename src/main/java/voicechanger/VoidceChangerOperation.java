/*
 * Plays a recording from the app's save folder at a changed pitch. handle checks the request,
 * then, under the class lock, releases the shared static player and starts a fresh MediaPlayer, so
 * at most one recording plays at a time. When playback completes, the player releases itself.
 */
package voicechanger;

import android.app.Activity;
import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.text.TextUtils;

import com.dornemex.xuntong.lightapp.runtime.sa.operation.BaseOperation;
import com.galvonex.utils.StoragePaths;
import com.ten.cyzj.R;

import java.io.File;

import common.ResourceUtils;
import jsbridge.JsRequest;
import jsbridge.JsResponse;

/**
 * voidceChanger: plays the light app's recording "localId" in a changed voice, its "pitch" (1 is
 * the voice as recorded, above higher, below lower); one recording plays so at a time.
 */
public class VoidceChangerOperation extends BaseOperation {
    /**
     * Shared by every instance. It is replaced only under the class monitor, which stop() also
     * takes as a static synchronized method.
     */
    private static MediaPlayer player;

    public VoidceChangerOperation(Activity activity, Object... args) {
        super(activity, args);
    }

    @Override
    public void handle(JsRequest request, JsResponse response) throws Exception {
        String localId = request.getParams() == null ? null : request.getParams().optString("localId", null);
        // Only the last path segment of localId is kept, so "a/b/rec.amr" is looked up as rec.amr
        // directly in this app's save folder.
        File file = TextUtils.isEmpty(localId) ? null : new File(StoragePaths.getSaveDir(getAppId()), new File(localId).getName());
        float pitch = request.getParams() == null ? 1 : (float) request.getParams().optDouble("pitch", 1);
        if (file == null || !file.isFile() || pitch <= 0) {
            response.fail(ResourceUtils.getString(R.string.js_bridge_2));
            return;
        }
        synchronized (VoidceChangerOperation.class) {
            stop();
            MediaPlayer started = new MediaPlayer();
            try {
                started.setDataSource(file.getAbsolutePath());
                started.prepare();
                started.setOnCompletionListener(done -> stop());
                started.setPlaybackParams(new PlaybackParams().setPitch(pitch));
                started.start();
            } catch (Exception e) {
                started.release();
                throw e;
            }
            player = started;
        }
    }

    private static synchronized void stop() {
        if (player != null) {
            player.release();
            player = null;
        }
    }
}
