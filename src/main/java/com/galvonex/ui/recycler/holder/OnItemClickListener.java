package com.galvonex.ui.recycler.holder;

/**
 * A tap on a row of a RecyclerListAdapter: the row's data and its position.
 */
public interface OnItemClickListener<T> {
    void onClick(T item, int position);
}
