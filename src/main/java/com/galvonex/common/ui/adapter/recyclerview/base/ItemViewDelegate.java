package com.galvonex.common.ui.adapter.recyclerview.base;

/**
 * Shows one kind of item of a MultiItemTypeAdapter: its layout, which items it takes, and how an
 * item fills the row.
 */
public interface ItemViewDelegate<T> {
    int getItemViewLayoutId();

    boolean isForViewType(T item, int position);

    void convert(ViewHolder holder, T t, int position);
}
