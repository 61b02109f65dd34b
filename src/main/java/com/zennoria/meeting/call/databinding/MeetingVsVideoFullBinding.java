/*
 * Wraps an inflated meeting_vs_video_full view, exposing the root itself as a FrameLayout together
 * with its MeetingVideoFullLayout child found by id.
 */
package com.zennoria.meeting.call.databinding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.viewbinding.ViewBinding;

import com.ten.cyzj.R;
import com.zennoria.meeting.call.ui.widget.MeetingVideoFullLayout;

/**
 * View binding of layout meeting_vs_video_full.
 */
public final class MeetingVsVideoFullBinding implements ViewBinding {
    private final View root;
    public final FrameLayout meetingVsVideoFullRoot;
    public final MeetingVideoFullLayout meetingVsVideoFullView;

    private MeetingVsVideoFullBinding(View root) {
        this.root = root;
        // The root is cast rather than looked up, so bind needs the layout's own root view; a root
        // that is not a FrameLayout throws ClassCastException here.
        meetingVsVideoFullRoot = (FrameLayout) root;
        meetingVsVideoFullView = root.findViewById(R.id.meeting_vs_video_full_view);
    }

    public static MeetingVsVideoFullBinding bind(View root) {
        return new MeetingVsVideoFullBinding(root);
    }

    @Override
    public View getRoot() {
        return root;
    }
}
