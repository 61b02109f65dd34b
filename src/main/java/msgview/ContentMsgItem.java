package msgview;

import android.widget.ImageView;

import com.galvonex.common.ui.widget.CircleProgressView;
import com.galvonex.im.chat.entity.VideoMsgEntity;

/** A message row whose content plays: its listener hears a tap on a video. */
public class ContentMsgItem {

    public interface OnContentClickListener {
        void onVideoClick(VideoMsgEntity entity, CircleProgressView progressView, ImageView imageView, String extra, int position);
    }
}
