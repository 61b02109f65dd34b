/*
 * Finds the views of one inflated meeting_abs_dialog_control layout once, in the constructor, and
 * keeps them as final fields so callers read them without searching again. inflate creates the
 * layout and passes it to bind, which also wraps a root inflated elsewhere.
 */
package com.zennoria.meeting.call.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import com.ten.cyzj.R;

/**
 * View binding of layout meeting_abs_dialog_control.
 */
public final class MeetingAbsDialogControlBinding implements ViewBinding {
    private final View root;
    public final View meetingAbsDialogControlContent;
    public final ViewStub meetingAbsDialogControlViewStub;
    public final TextView meetingAbsDialogControlTitle;
    public final TextView meetingAbsDialogControlLeft;
    public final TextView meetingAbsDialogControlRight;

    private MeetingAbsDialogControlBinding(View root) {
        this.root = root;
        meetingAbsDialogControlContent = root.findViewById(R.id.meeting_abs_dialog_control_content);
        // This stub reference is valid only until the stub is inflated, when the stub is replaced
        // in the hierarchy by its layout.
        meetingAbsDialogControlViewStub = root.findViewById(R.id.meeting_abs_dialog_control_view_stub);
        meetingAbsDialogControlTitle = root.findViewById(R.id.meeting_abs_dialog_control_title);
        meetingAbsDialogControlLeft = root.findViewById(R.id.meeting_abs_dialog_control_left);
        meetingAbsDialogControlRight = root.findViewById(R.id.meeting_abs_dialog_control_right);
    }

    public static MeetingAbsDialogControlBinding inflate(LayoutInflater inflater) {
        // Inflates with no parent, so the root's layout params from the XML are not applied and
        // the view is not attached anywhere.
        return bind(inflater.inflate(R.layout.meeting_abs_dialog_control, null, false));
    }

    public static MeetingAbsDialogControlBinding bind(View root) {
        return new MeetingAbsDialogControlBinding(root);
    }

    @Override
    public View getRoot() {
        return root;
    }
}
