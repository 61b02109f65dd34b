/*
 * Wraps an inflated meeting_dialog_vs_privacy view and resolves its four CommonListItem rows once
 * by id; bind is the only entry point, so the binding never inflates a layout itself.
 */
package com.zennoria.meeting.call.databinding;

import android.view.View;

import com.galvonex.ui.common.CommonListItem;

import androidx.viewbinding.ViewBinding;

import com.ten.cyzj.R;

/**
 * View binding of layout meeting_dialog_vs_privacy.
 */
public final class MeetingDialogVsPrivacyBinding implements ViewBinding {
    private final View root;
    public final CommonListItem allCanLookItem;
    public final CommonListItem canLookPartialItem;
    public final CommonListItem forwardItem;
    public final CommonListItem displayConnectItem;

    private MeetingDialogVsPrivacyBinding(View root) {
        this.root = root;
        // Each lookup searches root and all its descendants, so a row nested in any container of
        // the layout is still found.
        allCanLookItem = root.findViewById(R.id.all_can_look_item);
        canLookPartialItem = root.findViewById(R.id.can_look_partial_item);
        forwardItem = root.findViewById(R.id.forward_item);
        displayConnectItem = root.findViewById(R.id.display_connect_item);
    }

    public static MeetingDialogVsPrivacyBinding bind(View root) {
        return new MeetingDialogVsPrivacyBinding(root);
    }

    @Override
    public View getRoot() {
        return root;
    }
}
