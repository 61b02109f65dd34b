/*
 * Inflates meeting_dialog_frame_control and holds its seek bar and text view, each found once by
 * id in the private constructor; inflate is the only way to get a binding.
 */
package com.zennoria.meeting.call.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import com.ten.cyzj.R;

/**
 * View binding of layout meeting_dialog_frame_control.
 */
public final class MeetingDialogFrameControlBinding implements ViewBinding {
    private final View root;
    public final SeekBar sbFrameRate;
    public final TextView tvFrameRate;

    private MeetingDialogFrameControlBinding(View root) {
        this.root = root;
        sbFrameRate = root.findViewById(R.id.sb_frame_rate);
        tvFrameRate = root.findViewById(R.id.tv_frame_rate);
    }

    public static MeetingDialogFrameControlBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // When attachToParent is true the inflater returns parent, so root becomes parent and the
        // ids are looked up across all of it.
        return new MeetingDialogFrameControlBinding(inflater.inflate(R.layout.meeting_dialog_frame_control, parent, attachToParent));
    }

    @Override
    public View getRoot() {
        return root;
    }
}
