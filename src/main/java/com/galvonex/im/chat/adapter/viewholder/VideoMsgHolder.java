/*
 * Shows a video message in a chat row. The constructor finds the thumbnail, progress and name
 * views once. Each bind call sets the video's name and a tap handler on the thumbnail that passes
 * the entity to the content listener.
 */
package com.galvonex.im.chat.adapter.viewholder;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;

import com.galvonex.common.ui.widget.CircleProgressView;
import com.galvonex.im.chat.entity.VideoMsgEntity;
import com.ten.cyzj.R;

import msgview.ContentMsgItem;

/** A video message's content: its name over the picture place, a tap plays it. */
public class VideoMsgHolder {
    private final ImageView thumbView;
    private final CircleProgressView progressView;
    private final android.widget.TextView nameView;
    private final ContentMsgItem.OnContentClickListener listener;

    public VideoMsgHolder(Activity activity, View itemView, ContentMsgItem.OnContentClickListener listener) {
        this.thumbView = itemView.findViewById(R.id.im_msg_video_thumb);
        this.progressView = itemView.findViewById(R.id.im_msg_video_progress);
        this.nameView = itemView.findViewById(R.id.im_msg_video_name);
        this.listener = listener;
    }

    /**
     * The position is captured with the entity, so a tap reports the row index from the latest
     * bind.
     */
    public void bind(final VideoMsgEntity entity, final int position) {
        nameView.setText(entity.name);
        thumbView.setOnClickListener(v -> {
            if (listener != null) {
                // The listener receives the row's progress and thumbnail views, null as the fourth
                // argument, and the bound position.
                listener.onVideoClick(entity, progressView, thumbView, null, position);
            }
        });
    }
}
