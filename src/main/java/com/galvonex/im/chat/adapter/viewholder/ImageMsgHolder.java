/*
 * Shows a picture message in a chat row. The constructor finds the row's image view once. Each
 * bind call loads the entity's preview into that view and sets a tap handler that passes the same
 * entity to the preview listener.
 */
package com.galvonex.im.chat.adapter.viewholder;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;

import com.galvonex.im.chat.entity.ImageMsgEntity;
import com.ten.cyzj.R;

import binding.MsgBindExtras;
import cb.ImageMsgUtils;
import image.ImageLoader;
import msgview.PreviewMsgItem;

/** A picture message's content: the picture from the server, a tap previews it. */
public class ImageMsgHolder {
    private final Activity activity;
    private final ImageView imageView;
    private final PreviewMsgItem.OnPreviewClickListener listener;

    public ImageMsgHolder(Activity activity, View itemView, PreviewMsgItem.OnPreviewClickListener listener) {
        this.activity = activity;
        this.imageView = itemView.findViewById(R.id.im_msg_image);
        this.listener = listener;
    }

    public void bind(final ImageMsgEntity entity, MsgBindExtras bindExtras) {
        // The default drawable is handed to the loader together with the preview data.
        ImageLoader.loadImage(activity, ImageMsgUtils.getPreviewData(entity), imageView, R.drawable.image_default_pic);
        // The click handler is replaced on every bind, so a recycled row reports the entity it
        // currently shows. A null listener makes taps do nothing.
        imageView.setOnClickListener(v -> {
            if (listener != null) {
                listener.onImageClick(entity);
            }
        });
    }
}
