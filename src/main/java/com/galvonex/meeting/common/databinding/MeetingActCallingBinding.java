/*
 * Finds the calling screen's views by id once, after inflating meeting_act_calling, and holds them
 * as fields. inflate passes no parent, so the root's XML layout params are not applied until the
 * root is attached, for example through setContentView. Once the ViewStub is inflated it leaves
 * the hierarchy, and the callingStub field still points at the removed stub.
 */
package com.galvonex.meeting.common.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import com.ten.cyzj.R;

/**
 * View binding of layout meeting_act_calling.
 */
public final class MeetingActCallingBinding {
    private final View root;
    public final ViewStub callingStub;
    public final ImageView meetingFraPhoneAvatar;
    public final ImageView meetingFraPhoneBackground;
    public final TextView meetingFraPhoneName;
    public final TextView department;
    public final TextView title;

    private MeetingActCallingBinding(View root) {
        this.root = root;
        callingStub = root.findViewById(R.id.calling_stub);
        meetingFraPhoneAvatar = root.findViewById(R.id.meeting_fra_phone_avatar);
        meetingFraPhoneBackground = root.findViewById(R.id.meeting_fra_phone_background);
        meetingFraPhoneName = root.findViewById(R.id.meeting_fra_phone_name);
        department = root.findViewById(R.id.department);
        title = root.findViewById(R.id.title);
    }

    public static MeetingActCallingBinding inflate(LayoutInflater inflater) {
        return new MeetingActCallingBinding(inflater.inflate(R.layout.meeting_act_calling, null, false));
    }

    public View getRoot() {
        return root;
    }
}
