package com.galvonex.group.abs;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.galvonex.common.ui.adapter.recyclerview.CommonAdapter;
import com.galvonex.common.ui.adapter.recyclerview.base.ViewHolder;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A list with a letter index beside it: each letter's first row, counted after the header rows
 * that a wrapper shows above the items.
 */
public abstract class SideAdapter<T> extends CommonAdapter<T> {
    private int headerCount;
    private Map<String, Integer> indexes = new HashMap<>();

    public SideAdapter(Context context, int layoutId, List<T> data) {
        super(context, layoutId, data);
    }

    public void setHeaderCount(int headerCount) {
        this.headerCount = headerCount;
    }

    public void setIndexes(Map<String, Integer> indexes) {
        this.indexes = indexes == null ? new HashMap<>() : indexes;
    }

    /** The list position of the letter's first row, header rows included; -1 where it has none. */
    public int getPositionForLetter(String letter) {
        Integer index = indexes.get(letter);
        return index == null ? -1 : index + headerCount;
    }

    public List<T> getItems() {
        return getDatas();
    }

    public Context getContext() {
        return context;
    }

    /** Hears each row's views once, when they are made. */
    public void onViewHolderCreated(ViewHolder holder, View v) {
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        ViewHolder holder = super.onCreateViewHolder(parent, viewType);
        onViewHolderCreated(holder, holder.itemView);
        return holder;
    }
}
