package com.galvonex.ui.recycler.model;

import com.galvonex.ui.recycler.holder.ViewHolderFactory;

/**
 * A row of a RecyclerListAdapter: the kind of row and what it shows.
 */
public class ListItem<T> {
    public ViewHolderFactory.ViewType viewType;
    public T data;
}
