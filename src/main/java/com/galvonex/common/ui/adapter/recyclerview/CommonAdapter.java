/*
 * Narrows the multi-type adapter to a single layout. It keeps its own context, layout id and list,
 * inflates layoutId for every row, and wires taps to the inherited listener. Each bound item goes
 * to the subclass's convert. Because it overrides creation, binding and counting, the parent's
 * delegates play no part in inflating or binding rows.
 */
package com.galvonex.common.ui.adapter.recyclerview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.galvonex.common.ui.adapter.recyclerview.base.ViewHolder;

import java.util.List;

/**
 * One layout for every item; subclasses fill an item's views in convert.
 */
public abstract class CommonAdapter<T> extends MultiItemTypeAdapter<T> {
    protected final Context context;
    protected final int layoutId;
    /**
     * The list is held, not copied, so changes to it show only after the caller notifies the
     * adapter.
     */
    protected final List<T> datas;

    public CommonAdapter(Context context, int layoutId, List<T> datas) {
        this.context = context;
        this.layoutId = layoutId;
        this.datas = datas;
    }

    public List<T> getDatas() {
        return datas;
    }

    protected abstract void convert(ViewHolder holder, T t, int position);

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        final ViewHolder holder = new ViewHolder(LayoutInflater.from(context).inflate(layoutId, parent, false));
        holder.itemView.setOnClickListener(v -> {
            // A position below zero means the row is being removed or is not yet bound, so the tap
            // is dropped.
            if (onItemClickListener != null && holder.getAdapterPosition() >= 0) {
                onItemClickListener.onItemClick(v, holder, holder.getAdapterPosition());
            }
        });
        holder.itemView.setOnLongClickListener(v -> onItemClickListener != null && holder.getAdapterPosition() >= 0
                && onItemClickListener.onItemLongClick(v, holder, holder.getAdapterPosition()));
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // The list must not be null, because binding and getItemCount read it directly.
        convert(holder, datas.get(position), position);
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }
}
