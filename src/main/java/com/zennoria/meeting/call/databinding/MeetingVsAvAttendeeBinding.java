/*
 * Wraps an inflated meeting_vs_av_attendee view and keeps its TabLayout and ViewPager, found once
 * by id; bind is the only entry since the constructor is private.
 */
package com.zennoria.meeting.call.databinding;

import android.view.View;
import androidx.viewpager.widget.ViewPager;
import com.google.android.material.tabs.TabLayout;

import androidx.viewbinding.ViewBinding;

import com.ten.cyzj.R;

/**
 * View binding of layout meeting_vs_av_attendee.
 */
public final class MeetingVsAvAttendeeBinding implements ViewBinding {
    private final View root;
    public final TabLayout tabLayout;
    public final ViewPager viewPager;

    private MeetingVsAvAttendeeBinding(View root) {
        this.root = root;
        tabLayout = root.findViewById(R.id.tab_layout);
        // The binding only finds these views; linking the tabs to the pager is left to the caller.
        viewPager = root.findViewById(R.id.view_pager);
    }

    public static MeetingVsAvAttendeeBinding bind(View root) {
        return new MeetingVsAvAttendeeBinding(root);
    }

    @Override
    public View getRoot() {
        return root;
    }
}
