/*
 * Holds a list of items and an ordered list of delegates. getItemViewType asks each delegate in
 * turn whether it takes an item and uses the first match's index as the view type.
 * onCreateViewHolder inflates that delegate's layout and wires taps and long presses to the
 * listener. onBindViewHolder then hands the item to the same delegate. Delegates must be added
 * before rows are created, since each view type is an index into them.
 */
package com.galvonex.common.ui.adapter.recyclerview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.galvonex.common.ui.adapter.recyclerview.base.ItemViewDelegate;
import com.galvonex.common.ui.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * A RecyclerView adapter over a list of items that reports item taps. Each item is shown by the
 * first added delegate that takes it.
 */
public abstract class MultiItemTypeAdapter<T> extends RecyclerView.Adapter<ViewHolder> {
    protected OnItemClickListener onItemClickListener;
    protected Context context;
    protected List<T> dataList;
    /**
     * Order matters: a delegate's index is its view type, so adding delegates in a different order
     * changes which one takes an item.
     */
    private final List<ItemViewDelegate<T>> delegates = new ArrayList<>();

    protected MultiItemTypeAdapter() {
    }

    public MultiItemTypeAdapter(Context context, List<T> dataList) {
        this.context = context;
        this.dataList = dataList;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, RecyclerView.ViewHolder holder, int position);

        /** A long click is not consumed unless a listener says so. */
        default boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
            return false;
        }
    }

    /** Hears only what it overrides; a long click is not consumed. */
    public abstract static class SimpleItemClickListener implements OnItemClickListener {
        @Override
        public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
        }

        @Override
        public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
            return false;
        }
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public List<T> getDatas() {
        return dataList;
    }

    /** Whether a divider goes between the rows. */
    public boolean shouldShowDivider() {
        return false;
    }

    public MultiItemTypeAdapter<T> addItemViewDelegate(ItemViewDelegate<T> delegate) {
        delegates.add(delegate);
        return this;
    }

    @Override
    public int getItemViewType(int position) {
        // Given items a and b, with delegates X (takes only a) and then Y (takes anything), a gets
        // type 0 and b gets type 1.
        for (int i = 0; i < delegates.size(); i++) {
            if (delegates.get(i).isForViewType(dataList.get(position), position)) {
                return i;
            }
        }
        // When no delegate takes the item, it falls back to type 0, so the first delegate binds
        // it. With no delegates at all, get(0) in onCreateViewHolder throws
        // IndexOutOfBoundsException.
        return 0;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(delegates.get(viewType).getItemViewLayoutId(), parent, false);
        final ViewHolder holder = new ViewHolder(view);
        view.setOnClickListener(v -> {
            // The position is read at tap time rather than captured at creation, because the
            // holder is reused for other positions.
            if (onItemClickListener != null && holder.getAdapterPosition() >= 0) {
                onItemClickListener.onItemClick(v, holder, holder.getAdapterPosition());
            }
        });
        view.setOnLongClickListener(v -> {
            if (onItemClickListener != null && holder.getAdapterPosition() >= 0) {
                // Returning true consumes the long press, so no click follows it.
                return onItemClickListener.onItemLongClick(v, holder, holder.getAdapterPosition());
            }
            return false;
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Binding uses the holder's stored view type, which is the delegate index chosen in
        // getItemViewType.
        delegates.get(holder.getItemViewType()).convert(holder, dataList.get(position), position);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the adapter can be attached before its data arrives.
        return dataList == null ? 0 : dataList.size();
    }
}
