/*
 * getItem makes a new fragment whenever asked, OnlineFragment for position 0 and InvitedFragment
 * for any other; only the page on screen reaches the resumed state.
 */
package com.galvonex.meeting.live.ing.busi.allonline;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

/**
 * The member list's two pages: those online, then those invited.
 */
public class MemberPagerAdapter extends FragmentPagerAdapter {

    public MemberPagerAdapter(FragmentManager fm) {
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
    }

    @Override
    public Fragment getItem(int position) {
        return position == 0 ? OnlineFragment.newInstance() : InvitedFragment.newInstance();
    }

    @Override
    public int getCount() {
        return 2;
    }
}
