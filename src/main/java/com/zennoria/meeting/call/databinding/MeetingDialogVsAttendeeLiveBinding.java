/*
 * Wraps an already inflated meeting_dialog_vs_attendee_live view without looking up any child, so
 * getRoot is all it offers; bind builds one since the constructor is private.
 */
package com.zennoria.meeting.call.databinding;

import android.view.View;

import androidx.viewbinding.ViewBinding;

import com.ten.cyzj.R;

/**
 * View binding of layout meeting_dialog_vs_attendee_live.
 */
public final class MeetingDialogVsAttendeeLiveBinding implements ViewBinding {
    private final View root;

    private MeetingDialogVsAttendeeLiveBinding(View root) {
        this.root = root;
    }

    public static MeetingDialogVsAttendeeLiveBinding bind(View root) {
        return new MeetingDialogVsAttendeeLiveBinding(root);
    }

    @Override
    public View getRoot() {
        return root;
    }
}
