package com.galvonex.im.chat.adapter.data;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.dornemex.eas.eclite.model.RecMessageItem;

import common.DensityUtils;

/**
 * A chat row's holder of a message's content, with the list's row settings (none until the list
 * gives them).
 */
public class ContentHolder extends RecyclerView.ViewHolder {
    private ItemConfig itemConfig;

    public ContentHolder(View itemView) {
        super(itemView);
    }

    public ItemConfig getItemConfig() {
        return itemConfig;
    }

    public void setItemConfig(ItemConfig itemConfig) {
        this.itemConfig = itemConfig;
    }

    /**
     * How the list lays out a row's content: its widest (0: as wide as the row) and whether the
     * bubble keeps a 12dp margin on each side.
     */
    public static class ItemConfig {
        public int maxWidth;
        private final boolean bubbleMargin;

        public ItemConfig(int maxWidth, boolean bubbleMargin) {
            this.maxWidth = maxWidth;
            this.bubbleMargin = bubbleMargin;
        }

        public boolean hasBubbleMargin() {
            return bubbleMargin;
        }

        /** Gives the content its bubble margins. */
        public void decorateItemView(View view, RecMessageItem message) {
            int margin = bubbleMargin ? DensityUtils.dip2px(view.getContext(), 12) : 0;
            view.setPadding(margin, view.getPaddingTop(), margin, view.getPaddingBottom());
        }
    }
}
