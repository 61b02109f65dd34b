package in;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.ImageView;

import com.galvonex.common.ui.widget.CircleProgressView;
import com.galvonex.im.chat.entity.VideoMsgEntity;
import com.melvenix.android.util.UrlUtils;

/** Plays the video of a message row that is on screen, from the server's download of its file. */
public class VideoMsgListener {

    /** Whether the row at the position is on screen. */
    public interface VisibleChecker {
        boolean isVisible(int position);
    }

    public final VideoHandler videoHandler = new VideoHandler();
    private final Activity activity;
    private final VisibleChecker visibleChecker;

    public VideoMsgListener(Activity activity, VisibleChecker visibleChecker) {
        this.activity = activity;
        this.visibleChecker = visibleChecker;
    }

    public class VideoHandler {
        public void handleVideo(VideoMsgEntity entity, CircleProgressView progressView, ImageView imageView, String extra, int position) {
            if (entity == null || !visibleChecker.isVisible(position)) {
                return;
            }
            Uri video = Uri.parse(UrlUtils.buildUrl("docrest/doc/user/downloadfile?fileId=" + entity.fileId));
            activity.startActivity(new Intent(Intent.ACTION_VIEW).setDataAndType(video, "video/*"));
        }
    }
}
