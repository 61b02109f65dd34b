/*
 * Shows a list dialog of the meeting types that CallMeetingHelper has enabled and, on a tap,
 * starts the chosen type through MeetingTypeHandler with the group and user id kept in the
 * fragment's arguments. newInstance stores both in a Bundle so they outlive the fragment being
 * recreated, and they are read back only when an item is picked.
 */
package com.zennoria.meeting.call

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import com.dornemex.eas.eclite.model.Group
import com.ten.cyzj.R
import com.zennoria.meeting.call.request.MeetingCtoModel
import com.zennoria.meeting.call.unify.MeetingTypeHandler

/**
 * Asks which kind of meeting to start from a chat (those that the team has not turned off), then
 * starts it with the chat's members.
 */
class CallDialogFragment : DialogFragment() {

    companion object {
        const val TAG = "CallDialogFragment"

        @JvmStatic
        fun newInstance(group: Group?, userId: String?): CallDialogFragment = CallDialogFragment().apply {
            arguments = Bundle().apply {
                putSerializable("group", group)
                putString("userId", userId)
            }
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Each disabled type becomes null and is dropped, so positions shift: with audio off, item
        // 0 is video. Keeping type and label paired lets the tapped index find the right type.
        val types = listOfNotNull(
            (MeetingCtoModel.TYPE_AUDIO to R.string.meeting_title_audio).takeIf { CallMeetingHelper.isAudioMeetingEnabled },
            (MeetingCtoModel.TYPE_VIDEO to R.string.meeting_title_video).takeIf { CallMeetingHelper.isVideoMeetingEnabled },
            (MeetingCtoModel.TYPE_LIVE to R.string.meeting_title_live).takeIf { CallMeetingHelper.isLiveMeetingEnabled }
        )
        return AlertDialog.Builder(requireContext())
            .setItems(types.map { getString(it.second) }.toTypedArray()) { _, which ->
                MeetingTypeHandler(types[which].first).startMeeting(requireActivity(),
                    requireArguments().getSerializable("group") as Group?, requireArguments().getString("userId"))
            }
            .create()
    }
}
