/*
 * Shows crumb items in a horizontally scrolling list and turns a tap on a crumb into a callback
 * carrying the item and its position. setDataSource must run first, because it installs the layout
 * manager and the adapter; until then setData and scrollToLast do nothing. A tap travels from the
 * adapter's ItemClickListener to this view, which looks the item up in the adapter's list and
 * hands it to the CrumbClickListener.
 */
package com.galvonex.ui.crumb;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import common.ResourceUtils;

import hv.NavCrumbItem;

import java.util.List;

public class NavCrumbView<T extends NavCrumbItem> extends RecyclerView {
    private CrumbClickListener<T> crumbClickListener;

    private NavCrumbAdapter<T> adapter;

    public NavCrumbView(@NonNull Context context) {
        super(context);
    }

    public NavCrumbView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public NavCrumbView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setData(List<T> list) {
        if (adapter != null) {
            adapter.setData(list);
        }
    }

    public void scrollToLast() {
        if (adapter != null) {
            // The index is taken now, not when the task runs, and posting defers the scroll to the
            // view's message queue after this call returns.
            final int last = adapter.getItemCount() - 1;
            post(new Runnable() {
                @Override
                public void run() {
                    scrollToPosition(last);
                }
            });
        }
    }

    public void setDataSource(NavCrumbAdapter<T> adapter) {
        this.adapter = adapter;
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(RecyclerView.HORIZONTAL);
        setLayoutManager(layoutManager);
        setAdapter(adapter);
        // Replaces any click listener set on the adapter earlier.
        adapter.setItemClickListener(new NavCrumbAdapter.ItemClickListener() {
            @Override
            public void onItemClick(int position,
                                    com.galvonex.common.ui.adapter.recyclerview.base.ViewHolder holder) {
                List<T> list = NavCrumbView.this.adapter.getDataList();
                // An empty list or a null entry ends the tap without calling the listener.
                if (ResourceUtils.isEmpty(list)) {
                    return;
                }
                T item = list.get(position);
                if (item == null) {
                    return;
                }
                if (crumbClickListener != null) {
                    crumbClickListener.onCrumbItemClick(
                            item,
                            position);
                }
            }
        });
    }

    public void setOnCrumbItemClickListener(CrumbClickListener<T> crumbClickListener) {
        this.crumbClickListener = crumbClickListener;
    }

    public interface CrumbClickListener<T> {
        void onCrumbItemClick(T item, int position);

    }
}
