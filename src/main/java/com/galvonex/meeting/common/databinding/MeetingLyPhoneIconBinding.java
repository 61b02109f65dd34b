/*
 * Wraps an already inflated meeting_ly_phone_icon view. bind looks up the round icon and its text
 * by id once, so callers reach them as fields instead of repeating findViewById; nothing is
 * inflated here.
 */
package com.galvonex.meeting.common.databinding;

import android.view.View;
import android.widget.TextView;

import com.galvonex.common.ui.widget.RoundImageView;
import com.ten.cyzj.R;

/**
 * View binding of layout meeting_ly_phone_icon.
 */
public final class MeetingLyPhoneIconBinding {
    private final View root;
    public final RoundImageView meetingLyPhoneIcon;
    public final TextView meetingLyPhoneText;

    private MeetingLyPhoneIconBinding(View root) {
        this.root = root;
        meetingLyPhoneIcon = root.findViewById(R.id.meeting_ly_phone_icon);
        meetingLyPhoneText = root.findViewById(R.id.meeting_ly_phone_text);
    }

    public static MeetingLyPhoneIconBinding bind(View root) {
        return new MeetingLyPhoneIconBinding(root);
    }

    public View getRoot() {
        return root;
    }
}
