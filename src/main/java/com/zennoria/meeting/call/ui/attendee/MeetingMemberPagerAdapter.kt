/*
 * Backs a two-page pager with online attendees first and offline attendees second. Both fragments
 * are built once in init, and getItem returns those same instances. getPageTitle chooses each tab
 * label by position to match that order.
 */
package com.zennoria.meeting.call.ui.attendee

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import common.ResourceUtils
import com.zennoria.meeting.call.ui.attendee.offline.OfflineAttendeeFragment
import com.zennoria.meeting.call.ui.attendee.online.OnlineAttendeeFragment
import yw.MeetingStringRes

class MeetingMemberPagerAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm) {

    /**
     * List order fixes the page order, and getPageTitle assumes online is at index 0.
     */
    private val fragments = mutableListOf<Fragment>()

    init {
        fragments.add(OnlineAttendeeFragment.newInstance())
        fragments.add(OfflineAttendeeFragment.newInstance())
    }

    override fun getCount(): Int {
        return fragments.size
    }

    override fun getItem(position: Int): Fragment {
        return fragments[position]
    }

    /**
     * Any position other than 0 gets the uncommitted label; for example, position 1 is the offline
     * page.
     */
    override fun getPageTitle(position: Int): CharSequence? {
        return ResourceUtils.getText(
            if (position == 0)
                MeetingStringRes.meeting_attendee_joined
            else
                MeetingStringRes.meeting_attendee_uncommitted
        )
    }
}
