/*
 * Shows a mixed list of ListItem rows: each row's enum kind is passed to RecyclerView as its
 * ordinal, turned back into the enum to make a holder, and the row's data is handed to that
 * holder's bind.
 */
package com.galvonex.ui.recycler;

import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.galvonex.ui.recycler.holder.ViewHolderFactory;
import com.galvonex.ui.recycler.model.ListItem;

import java.util.ArrayList;
import java.util.List;

/**
 * A list of rows of several kinds, each made by ViewHolderFactory from its ListItem's viewType.
 */
public class RecyclerListAdapter extends androidx.recyclerview.widget.RecyclerView.Adapter<ViewHolderFactory.BaseHolder> {
    private List<ListItem> data = new ArrayList<>();

    public void setData(List<ListItem> data) {
        // Replaces the list reference without notifying the adapter.
        this.data = data;
    }

    @Override
    public int getItemViewType(int position) {
        // The ordinal is turned back through values() in onCreateViewHolder, so both rely on the
        // same enum order.
        return data.get(position).viewType.ordinal();
    }

    @NonNull
    @Override
    public ViewHolderFactory.BaseHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return ViewHolderFactory.create(parent, ViewHolderFactory.ViewType.values()[viewType]);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolderFactory.BaseHolder holder, int position) {
        holder.bind(data.get(position).data, position);
    }

    @Override
    public int getItemCount() {
        return data.size();
    }
}
