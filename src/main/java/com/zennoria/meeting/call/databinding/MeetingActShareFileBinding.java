/*
 * Wraps an already inflated meeting_act_share_file view and finds its list and empty view by id
 * once; bind is the only way in, since the constructor is private, and a missing id leaves its
 * field null.
 */
package com.zennoria.meeting.call.databinding;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.ten.cyzj.R;

/**
 * View binding of layout meeting_act_share_file.
 */
public final class MeetingActShareFileBinding implements ViewBinding {
    private final View root;
    public final RecyclerView recyclerView;
    public final View emptyView;

    private MeetingActShareFileBinding(View root) {
        this.root = root;
        recyclerView = root.findViewById(R.id.recycler_view);
        emptyView = root.findViewById(R.id.empty_view);
    }

    public static MeetingActShareFileBinding bind(View root) {
        return new MeetingActShareFileBinding(root);
    }

    @Override
    public View getRoot() {
        return root;
    }
}
