/*
 * Shows the attendee screen, which pages member lists in a ViewPager under tabs and keeps the tab
 * titles in step with counts from the view model. setupViews sets the pager adapter and links the
 * tab layout to it. It then observes the online count, the total count and the local main data.
 * Each count observer rewrites one tab title. Each data event is sent back to the view model
 * together with this activity.
 */
package com.zennoria.meeting.call.ui.attendee

import android.app.Activity
import android.content.Intent
import android.view.View
import com.zennoria.meeting.call.databinding.MeetingVsAvAttendeeBinding
import meetingres.MeetingLayoutRes
import meetingres.MeetingStringRes
import event.MeetingEvents.ResponseLocalMainDataEvent
import common.ResourceUtils

class AVAttendeeActivity : BaseAttendeeActivity<MeetingVsAvAttendeeBinding>() {

    companion object {
        fun start(activity: Activity) {
            activity.startActivity(Intent(activity, AVAttendeeActivity::class.java))
        }
    }

    override fun getLayoutResId(): Int {
        return MeetingLayoutRes.meeting_vs_av_attendee
    }

    override fun getTitleResId(): Int {
        return MeetingStringRes.meeting_attendee
    }

    override fun createVsBinding(inflated: View): MeetingVsAvAttendeeBinding {
        return MeetingVsAvAttendeeBinding.bind(inflated)
    }

    override fun setupViews() {
        super.setupViews()
        vsBinding.viewPager.adapter =
            MeetingMemberPagerAdapter(supportFragmentManager)
        //关联tab
        vsBinding.tabLayout.setupWithViewPager(vsBinding.viewPager, true)
        viewModel.getOnlineCountLiveData().observeData(this) {
            updateJoinedTab(it)
        }
        viewModel.getTotalLiveData().observeData(this) {
            updateUncommittedTab(it)
        }
        viewModel.getLocalMainData().observeData(this) {
            onMemberClicked(it)
        }
    }

    private fun updateJoinedTab(it: Int) {
        // Tab 0 shows the online count formatted into the joined string. The null-safe call skips
        // the update if that tab does not exist.
        vsBinding.tabLayout.getTabAt(0)?.setText(ResourceUtils.format(MeetingStringRes.meeting_attendee_joined, it))
    }

    private fun updateUncommittedTab(it: Int) {
        // Tab 1 shows the total count: for example, 12 is formatted into the uncommitted string.
        vsBinding.tabLayout.getTabAt(1)?.setText(ResourceUtils.format(MeetingStringRes.meeting_attendee_uncommitted, it))
    }

    /**
     * Sends each local main data event back to the view model along with this activity.
     */
    private fun onMemberClicked(it: ResponseLocalMainDataEvent) {
        viewModel.onLocalMainDataResponse(it, this)
    }
}
