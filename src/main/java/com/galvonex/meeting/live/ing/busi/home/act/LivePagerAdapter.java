/*
 * Serves a fresh empty fragment for page 0 and one kept LiveMainFragment for page 1, so
 * getLiveFragment gives the screen the page that is actually attached.
 */
package com.galvonex.meeting.live.ing.busi.home.act;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.galvonex.meeting.live.ing.busi.home.fragment.LiveEmptyFragment;
import com.galvonex.meeting.live.ing.busi.home.fragment.LiveMainFragment;

/**
 * The live room's two pages over its video: an empty one (page 0, the video alone) and the room's
 * controls and messages (page 1).
 */
public class LivePagerAdapter extends FragmentPagerAdapter {

    private LiveMainFragment liveFragment = LiveMainFragment.newInstance();

    public LivePagerAdapter(FragmentManager fm) {
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
    }

    @Override
    public Fragment getItem(int position) {
        return position == 0 ? LiveEmptyFragment.newInstance() : liveFragment;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Object item = super.instantiateItem(container, position);
        if (position == 1) {
            // After the activity is recreated the FragmentManager can hand back a restored
            // fragment instead of the one made here; keeping that one makes getLiveFragment point
            // at the live page.
            liveFragment = (LiveMainFragment) item;
        }
        return item;
    }

    @Override
    public int getCount() {
        return 2;
    }

    public LiveMainFragment getLiveFragment() {
        return liveFragment;
    }
}
