/*
 * Wraps an inflated meeting_dialog_vs_ban view and finds its list, empty text and a CommonListItem
 * once by id, keeping them final for the binding's life.
 */
package com.zennoria.meeting.call.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galvonex.ui.common.CommonListItem;

import androidx.viewbinding.ViewBinding;

import com.ten.cyzj.R;

/**
 * View binding of layout meeting_dialog_vs_ban.
 */
public final class MeetingDialogVsBanBinding implements ViewBinding {
    private final View root;
    public final CommonListItem muteAllItem;
    public final RecyclerView recyclerView;
    public final TextView emptyView;

    private MeetingDialogVsBanBinding(View root) {
        this.root = root;
        // A layout without this id leaves the field null; a view of another type there fails the
        // cast to CommonListItem.
        muteAllItem = root.findViewById(R.id.mute_all_item);
        recyclerView = root.findViewById(R.id.recycler_view);
        emptyView = root.findViewById(R.id.empty_view);
    }

    public static MeetingDialogVsBanBinding bind(View root) {
        return new MeetingDialogVsBanBinding(root);
    }

    @Override
    public View getRoot() {
        return root;
    }
}
