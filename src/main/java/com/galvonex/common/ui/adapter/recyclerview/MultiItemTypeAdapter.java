package com.galvonex.common.ui.adapter.recyclerview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.galvonex.common.ui.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;
import java.util.List;

import adapter.ChatRecordAdapterItem;

/**
 * A RecyclerView adapter over a list of items that reports item taps. Where it is given row
 * delegates, each item is shown by the first delegate, in the order they were added, that
 * accepts it.
 */
public abstract class MultiItemTypeAdapter<T> extends RecyclerView.Adapter<ViewHolder> {
    protected OnItemClickListener onItemClickListener;
    protected Context mContext;
    protected List<T> mDatas;
    private final List<ChatRecordAdapterItem<T>> delegates = new ArrayList<>();

    public MultiItemTypeAdapter() {
    }

    public MultiItemTypeAdapter(Context context, List<T> datas) {
        this.mContext = context;
        this.mDatas = datas;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, RecyclerView.ViewHolder holder, int position);

        boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position);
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

    public MultiItemTypeAdapter<T> addItemViewDelegate(ChatRecordAdapterItem<T> delegate) {
        delegates.add(delegate);
        return this;
    }

    /** Whether a divider goes between the rows. */
    public boolean shouldShowDivider() {
        return false;
    }

    /** The index of the first delegate that accepts the item. */
    @Override
    public int getItemViewType(int position) {
        for (int i = 0; i < delegates.size(); i++) {
            if (delegates.get(i).accepts(mDatas.get(position), position)) {
                return i;
            }
        }
        throw new IllegalArgumentException("no row delegate takes the item at " + position);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        ChatRecordAdapterItem<T> delegate = delegates.get(viewType);
        View itemView = LayoutInflater.from(mContext).inflate(delegate.getContainerLayout(), parent, false);
        ViewHolder holder = new ViewHolder(itemView);
        delegate.inflateContainer(holder, itemView);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        delegates.get(holder.getItemViewType()).bindRecord(holder, mDatas.get(position), position);
    }

    @Override
    public int getItemCount() {
        return mDatas == null ? 0 : mDatas.size();
    }
}
