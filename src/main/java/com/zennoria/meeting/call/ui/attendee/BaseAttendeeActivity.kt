/*
 * Serves as the base for attendee screens that share AttendeeViewModel: setupViews binds the
 * model's social adapter and action model to the views and adds an invite entry to the title bar.
 * Both owner interfaces delegate straight to the view model. The main meeting is flagged inactive
 * from onCreate until onDestroy.
 */
package com.zennoria.meeting.call.ui.attendee

import android.os.Bundle
import androidx.viewbinding.ViewBinding
import com.zennoria.meeting.call.ui.child.ChildMeetingActivity
import com.zennoria.meeting.call.ui.social.SocialViewModelAdapter
import social.SocialViewBinder
import meeting.attendee.AttendeeActionBinder
import meeting.attendee.AttendeeActionViewModel
import event.MeetingEvents
import android.view.View
import com.galvonex.utils.onClick
import res.MeetingColorRes
import res.MeetingStringRes

abstract class BaseAttendeeActivity<VB : ViewBinding> : ChildMeetingActivity<AttendeeViewModel, VB>(), SocialViewModelAdapter.SocialAdapterOwner, AttendeeActionViewModel.AttendeeActionViewModelOwner {

    override fun getActionViewModel(): AttendeeActionViewModel {
        return viewModel.getActionViewModel()
    }

    override fun setupViews() {
        SocialViewBinder.bind(this, viewModel.getSocialAdapter2())

        AttendeeActionBinder.bind(this, viewModel.getActionViewModel())
        // Inviting more people starts from the title bar.
        setRightText(MeetingStringRes.meeting_attendee_invite)
        setRightVisibility(View.VISIBLE)
        // A tap starts the invite token round trip, and the selector opens only after the matching
        // reply returns.
        rightView.onClick { viewModel.resetInviteToken() }
    }

    override fun getSocialAdapter2(): SocialViewModelAdapter {
        return viewModel.getSocialAdapter2()
    }

    override fun getViewModelClass() = AttendeeViewModel::class.java

    override fun getDialogBgColor(): Int {
        return MeetingColorRes.meeting_dialog_content_bg
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This is paired with onDestroy, which sets the flag back to true when the screen goes
        // away.
        MeetingEvents.setMainActive(false)
    }

    override fun onDestroy() {
        super.onDestroy()
        MeetingEvents.setMainActive(true)
    }
}
