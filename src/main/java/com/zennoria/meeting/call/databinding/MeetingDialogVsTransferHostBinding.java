/*
 * Wraps an inflated meeting_dialog_vs_transfer_host view and keeps its RecyclerView and a
 * FrameLayout, found once by id in the private constructor; bind is the sole entry.
 */
package com.zennoria.meeting.call.databinding;

import android.view.View;
import android.widget.FrameLayout;
import androidx.recyclerview.widget.RecyclerView;

import androidx.viewbinding.ViewBinding;

import com.ten.cyzj.R;

/**
 * View binding of layout meeting_dialog_vs_transfer_host.
 */
public final class MeetingDialogVsTransferHostBinding implements ViewBinding {
    private final View root;
    public final RecyclerView recyclerView;
    public final FrameLayout refreshLayout;

    private MeetingDialogVsTransferHostBinding(View root) {
        this.root = root;
        recyclerView = root.findViewById(R.id.recycler_view);
        // The view at refresh_layout must be a FrameLayout or subclass, or construction throws
        // ClassCastException.
        refreshLayout = root.findViewById(R.id.refresh_layout);
    }

    public static MeetingDialogVsTransferHostBinding bind(View root) {
        return new MeetingDialogVsTransferHostBinding(root);
    }

    @Override
    public View getRoot() {
        return root;
    }
}
