/*
 * Wraps an already inflated meeting_vs_calling view, such as one a ViewStub returns from inflate.
 * bind looks up its reject and accept PhoneIconViews by id once, and callers reach them as fields.
 */
package com.galvonex.meeting.common.databinding;

import android.view.View;
import com.galvonex.meeting.common.widget.PhoneIconView;

import com.ten.cyzj.R;

/**
 * View binding of layout meeting_vs_calling.
 */
public final class MeetingVsCallingBinding {
    private final View root;
    public final PhoneIconView rejectButton;
    public final PhoneIconView acceptButton;

    private MeetingVsCallingBinding(View root) {
        this.root = root;
        rejectButton = root.findViewById(R.id.reject_button);
        acceptButton = root.findViewById(R.id.accept_button);
    }

    public static MeetingVsCallingBinding bind(View root) {
        return new MeetingVsCallingBinding(root);
    }

    public View getRoot() {
        return root;
    }
}
