/*
 * Inflates meeting_dialog_video_more and holds its two MeetingFunctionItemView entries, resolved
 * once by id in the private constructor and kept final for the binding's life.
 */
package com.zennoria.meeting.call.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewbinding.ViewBinding;

import com.ten.cyzj.R;
import com.zennoria.meeting.call.ui.widget.MeetingFunctionItemView;

/**
 * View binding of layout meeting_dialog_video_more.
 */
public final class MeetingDialogVideoMoreBinding implements ViewBinding {
    private final View root;
    public final MeetingFunctionItemView meetingDialogVideoMoreFile;
    public final MeetingFunctionItemView meetingDialogVideoMoreRecognize;

    private MeetingDialogVideoMoreBinding(View root) {
        this.root = root;
        // A view under this id that is not a MeetingFunctionItemView makes this implicit cast
        // throw ClassCastException.
        meetingDialogVideoMoreFile = root.findViewById(R.id.meeting_dialog_video_more_file);
        meetingDialogVideoMoreRecognize = root.findViewById(R.id.meeting_dialog_video_more_recognize);
    }

    public static MeetingDialogVideoMoreBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // A non-null parent with attachToParent false still lets the XML root's layout params
        // apply without adding the view.
        return new MeetingDialogVideoMoreBinding(inflater.inflate(R.layout.meeting_dialog_video_more, parent, attachToParent));
    }

    @Override
    public View getRoot() {
        return root;
    }
}
