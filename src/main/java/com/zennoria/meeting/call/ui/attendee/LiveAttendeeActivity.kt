/*
 * Shows the live-session attendee screen, listing online attendees under a title that tracks how
 * many are online. The overrides give BaseAttendeeActivity this screen's layout, title and view
 * binding. setupViews then sets a starting count, puts an OnlineAttendeeFragment into the
 * container and observes the view model's online count, which drives updateAttendeeCount.
 */
package com.zennoria.meeting.call.ui.attendee

import android.app.Activity
import android.content.Intent
import android.view.View
import common.ResourceUtils
import com.zennoria.meeting.call.databinding.MeetingDialogVsAttendeeLiveBinding
import com.zennoria.meeting.call.ui.attendee.online.OnlineAttendeeFragment
import yw.MeetingIdRes
import yw.MeetingLayoutRes
import yw.MeetingStringRes

class LiveAttendeeActivity : BaseAttendeeActivity<MeetingDialogVsAttendeeLiveBinding>() {

    companion object {

        /**
         * Passes no extras, so the screen gets its data from the view model and the fragment, not
         * from the intent.
         */
        fun start(activity: Activity) {
            activity.startActivity(
                Intent(
                    activity,
                    LiveAttendeeActivity::class.java
                )
            )
        }
    }

    /**
     * Runs on each online-count emission and writes the count into the formatted subtitle string.
     */
    private fun updateAttendeeCount(it: Int) {
        setTitle2(
            ResourceUtils.getString(
                MeetingStringRes.meeting_live_format_attendee_count,
                it
            )
        )
    }

    override fun getLayoutResId(): Int {
        return MeetingLayoutRes.meeting_dialog_vs_attendee_live
    }

    override fun getTitleResId(): Int {
        return MeetingStringRes.meeting_live_set_title
    }

    override fun createVsBinding(inflated: View): MeetingDialogVsAttendeeLiveBinding {
        return MeetingDialogVsAttendeeLiveBinding.bind(inflated)
    }

    override fun setupViews() {
        super.setupViews()

        // Shows a count of 1 until the LiveData first emits a value.
        setTitle2(
            ResourceUtils.getString(
                MeetingStringRes.meeting_live_format_attendee_count,
                1
            )
        )

        // replace clears the container first, so a repeat call leaves one fragment, not a stack;
        // commitAllowingStateLoss lets the commit go ahead even after state has been saved.
        supportFragmentManager.beginTransaction()
            .replace(
                MeetingIdRes.meeting_dialog_attendee_live_fl,
                OnlineAttendeeFragment.newInstance()
            )
            .commitAllowingStateLoss()

        // The observer follows the activity's lifecycle, so updates only arrive while it is
        // active.
        viewModel.getOnlineCountLiveData().observe(this, this::updateAttendeeCount)
    }
}
