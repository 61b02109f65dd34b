/*
 * Binds a mini-program share message. bindMiniProgramMsg loads the app icon, sets the name, and
 * shows the title and content lines only when they are non-empty. It routes taps on the whole item
 * to the click listener, then sizes the content root and lets the item config decorate the item.
 * Widths and visibilities are set on every bind because holders are reused across messages.
 */
package com.galvonex.im.chat.adapter.viewholder;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import common.DensityUtils;

import com.ten.cyzj.R;
import com.galvonex.im.chat.adapter.data.ContentHolder;
import com.galvonex.im.chat.entity.MiniProgramMsgEntity;

import binding.MsgBindExtras;

import listeners.MiniProgramClickListener;

import image.ImageLoader;

public class MiniProgramMsgHolder extends ContentHolder {
    private View contentRoot;
    private ImageView appIconView;
    private TextView appNameView;
    private TextView titleView;
    private TextView contentView;
    private MiniProgramClickListener listener;

    public MiniProgramMsgHolder(View itemView, MiniProgramClickListener l) {
        super(itemView);
        this.contentRoot = itemView.findViewById(R.id.content_root);
        this.appIconView = itemView.findViewById(R.id.iv_app_icon);
        this.appNameView = itemView.findViewById(R.id.tv_app_name);
        this.titleView = itemView.findViewById(R.id.tv_title);
        this.contentView = itemView.findViewById(R.id.tv_content);
        this.listener = l;
    }

    public void bindMiniProgramMsg(MiniProgramMsgEntity entity, MsgBindExtras bindExtras) {
        ImageLoader.loadImage(appIconView.getContext(), entity.appIcon, appIconView);
        appNameView.setText(entity.appName);

        // Each line is hidden when empty and made visible otherwise, so a recycled holder does not
        // keep the previous message's visibility.
        if(TextUtils.isEmpty(entity.miniProgramTitle)) {
            titleView.setVisibility(View.GONE);
        } else {
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(entity.miniProgramTitle);
        }

        if(TextUtils.isEmpty(entity.miniProgramContent)) {
            contentView.setVisibility(View.GONE);
        } else {
            contentView.setVisibility(View.VISIBLE);
            contentView.setText(entity.miniProgramContent);
        }

        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes the clicked view and the entity captured at this bind.
                listener.onMiniProgramClick(view, entity);
            }
        });

        // The width is reset to MATCH_PARENT first, so a fixed width from an earlier bind does not
        // carry over when the item config has no max width.
        ViewGroup.LayoutParams params = contentRoot.getLayoutParams();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        contentRoot.setLayoutParams(params);
        // With a positive max width, 12dp per side is removed when bubble margins apply. For
        // example, at density 2, 700px becomes 700 - 24 - 24 = 652px. No extra 1dp per side is
        // taken off here.
        if (getItemConfig() != null && getItemConfig().maxWidth > 0) {
            int maxWidth = getItemConfig().maxWidth;
            if (getItemConfig().hasBubbleMargin()) {
                //计算出当前气泡宽度
                maxWidth -= DensityUtils.dip2px(itemView.getContext(), 12);
                maxWidth -= DensityUtils.dip2px(itemView.getContext(), 12);
            }
            params.width = maxWidth;
            contentRoot.setLayoutParams(params);
        }

        // Decoration runs after sizing and applies to the whole item view.
        if (getItemConfig() != null) {
            getItemConfig().decorateItemView(itemView, entity);
        }

    }

}
