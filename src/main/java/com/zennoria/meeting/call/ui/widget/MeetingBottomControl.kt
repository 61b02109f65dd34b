/*
 * Wires the bar's three buttons once bindViewModel is called; before that, taps do nothing. The
 * context must be a FragmentActivity, since activities are started and dialog fragments are shown
 * through it. Whether the meeting is live is read from MeetingHelper on each tap, so a change
 * between taps is followed.
 */
package com.zennoria.meeting.call.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LifecycleOwner
import com.ten.cyzj.R
import com.zennoria.meeting.call.helper.MeetingHelper
import com.zennoria.meeting.call.ui.HostOutDialogFragment
import com.zennoria.meeting.call.ui.MeetingViewModel
import com.zennoria.meeting.call.ui.attendee.AVAttendeeActivity
import com.zennoria.meeting.call.ui.attendee.LiveAttendeeActivity
import com.zennoria.meeting.call.ui.main.video.VideoMoreDialogFragment

/**
 * The meeting screen's bottom bar: the attendees (the live meeting's list for a live meeting), More
 * (shared files, subtitles), and leaving, which asks the host whether to quit or end the meeting.
 */
class MeetingBottomControl(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {

    fun bindViewModel(viewModel: MeetingViewModel, owner: LifecycleOwner) {
        // Throws ClassCastException when the view's context is not a FragmentActivity itself.
        val activity = context as FragmentActivity
        findViewById<View>(R.id.meeting_bottom_control_attendee).setOnClickListener {
            // A null meeting model counts as not live and opens the audio and video attendee list.
            if (MeetingHelper.getInstance().meetingCtoModel?.isLiveMeeting() == true) {
                LiveAttendeeActivity.start(activity)
            } else {
                AVAttendeeActivity.start(activity)
            }
        }
        findViewById<View>(R.id.meeting_bottom_control_more).setOnClickListener {
            VideoMoreDialogFragment.newInstance().show(activity.supportFragmentManager, VideoMoreDialogFragment.logTag)
        }
        findViewById<View>(R.id.meeting_bottom_control_leave).setOnClickListener {
            // The host gets a dialog to choose how to leave; anyone else gets no dialog, and the
            // status live data is set directly.
            if (viewModel.meetingInfo().isHost) {
                HostOutDialogFragment.newInstance().show(activity.supportFragmentManager, "HostOutDialogFragment")
            } else {
                viewModel.meetingStatusHolder().meetingStatusLiveData().value = 6
            }
        }
    }
}
