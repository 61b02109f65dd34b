/*
 * Gives typed access to the views of meeting_fra_attendee: inflate creates the layout and hands it
 * to bind, and bind also wraps a view inflated elsewhere. Both paths end in the private
 * constructor, which finds each child once by id and keeps it final.
 */
package com.zennoria.meeting.call.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import androidx.recyclerview.widget.RecyclerView;
import com.zennoria.meeting.call.ui.widget.PressAlphaRoundTextView;

import androidx.viewbinding.ViewBinding;

import com.ten.cyzj.R;

/**
 * View binding of layout meeting_fra_attendee.
 */
public final class MeetingFraAttendeeBinding implements ViewBinding {
    private final View root;
    public final RecyclerView recyclerView;
    public final FrameLayout loadMoreLayout;
    public final FrameLayout actionLayout;
    /**
     * Typed as a plain View, so any view type may sit at no_action_layout.
     */
    public final View noActionLayout;
    public final PressAlphaRoundTextView meetingFraAttendeeAction;

    private MeetingFraAttendeeBinding(View root) {
        this.root = root;
        recyclerView = root.findViewById(R.id.recycler_view);
        loadMoreLayout = root.findViewById(R.id.load_more_layout);
        actionLayout = root.findViewById(R.id.action_layout);
        noActionLayout = root.findViewById(R.id.no_action_layout);
        meetingFraAttendeeAction = root.findViewById(R.id.meeting_fra_attendee_action);
    }

    public static MeetingFraAttendeeBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Binds the inflated layout, or parent itself when attachToParent is true, since the
        // inflater then returns parent.
        return bind(inflater.inflate(R.layout.meeting_fra_attendee, parent, attachToParent));
    }

    public static MeetingFraAttendeeBinding bind(View root) {
        return new MeetingFraAttendeeBinding(root);
    }

    @Override
    public View getRoot() {
        return root;
    }
}
