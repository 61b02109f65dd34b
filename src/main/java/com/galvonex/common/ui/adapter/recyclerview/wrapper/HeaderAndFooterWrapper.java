/*
 * Puts a list of header views in front of another adapter's rows and shifts every position by the
 * header count. For example, with two headers, position 3 is the wrapped adapter's row 1. Header
 * rows get their own view types, are built around the stored View and are never bound. Every other
 * call goes to the wrapped adapter with the position moved back. Turning headers off makes the
 * count zero, so the wrapped rows start at position zero.
 */
package com.galvonex.common.ui.adapter.recyclerview.wrapper;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows header views above the rows of the adapter it wraps (while headers are enabled).
 */
public class HeaderAndFooterWrapper<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Header types are 100000 plus the header's index, so the wrapped adapter's own view types
     * must stay below 100000, or onCreateViewHolder would treat them as headers.
     */
    private static final int HEADER_TYPE = 100000;

    private final RecyclerView.Adapter<RecyclerView.ViewHolder> inner;
    private final List<View> headers = new ArrayList<>();
    private boolean headerEnabled = true;

    @SuppressWarnings("unchecked")
    public HeaderAndFooterWrapper(RecyclerView.Adapter<? extends RecyclerView.ViewHolder> inner) {
        this.inner = (RecyclerView.Adapter<RecyclerView.ViewHolder>) inner;
    }

    public void addHeaderView(View view) {
        headers.add(view);
    }

    public void setHeaderEnabled(boolean headerEnabled) {
        this.headerEnabled = headerEnabled;
    }

    private int headerCount() {
        return headerEnabled ? headers.size() : 0;
    }

    @Override
    public int getItemViewType(int position) {
        return position < headerCount() ? HEADER_TYPE + position : inner.getItemViewType(position - headerCount());
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType >= HEADER_TYPE) {
            return new RecyclerView.ViewHolder(headers.get(viewType - HEADER_TYPE)) {
            };
        }
        return inner.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (position >= headerCount()) {
            inner.onBindViewHolder(holder, position - headerCount());
        }
    }

    @Override
    public int getItemCount() {
        return headerCount() + inner.getItemCount();
    }
}
