/*
 * Shows a bottom action sheet with two coloured entries and turns the tapped entry into a value
 * posted on the meeting status LiveData. getActionModels tags the entries with types 1 and 2, and
 * onActionClick maps those same numbers back, so the two methods must stay in step.
 */
package com.zennoria.meeting.call.ui

import actionmodel.AttendeeActionModel
import com.zennoria.meeting.call.ui.action.ActionBottomDialogFragment
import meetingres.MeetingColorRes
import meetingres.MeetingStringRes
import kotlin.jvm.JvmStatic

class HostOutDialogFragment : ActionBottomDialogFragment() {

    companion object {

        @JvmStatic
        fun newInstance(): HostOutDialogFragment {
            return HostOutDialogFragment()
        }
    }

    /**
     * The view model is resolved only on first read, so the fragment must be attached to an
     * activity by then or activity!! throws.
     */
    private val viewModel = lazy {
        MeetingViewModel.obtain(activity!!)
    }

    private val meetingViewModel by viewModel

    override fun onActionClick(actionModel: AttendeeActionModel) {
        //1：退出会议，2：结束会议
        when (actionModel.actionType) {
            1 -> {
                // Type 1 depends on role: a host posts 8 and anyone else posts 6.
                if (meetingViewModel.meetingInfo().isHost) {
                    meetingViewModel.meetingStatusHolder().meetingStatusLiveData().value = 8
                } else {
                    meetingViewModel.meetingStatusHolder().meetingStatusLiveData().value = 6
                }
            }
            2 -> {
                meetingViewModel.meetingStatusHolder().meetingStatusLiveData().value = 7

            }
            else -> {
            }
        }
    }

    override fun getActionModels(): MutableList<AttendeeActionModel> {
        return mutableListOf(
            AttendeeActionModel.newColorModel(
                MeetingStringRes.meeting_dialog_quit_title,
                MeetingColorRes.fcu6,
                1
            ),
            AttendeeActionModel.newColorModel(
                MeetingStringRes.meeting_dialog_destroy_title,
                MeetingColorRes.fcu6,
                2
            )
        )
    }
}
