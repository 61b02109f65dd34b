package com.zennoria.meeting.call.ui.attendee.online

import androidx.recyclerview.widget.DiffUtil
import com.zennoria.meeting.call.request.MeetingUserStatusModel

/**
 * Rows of the members in the meeting: the same member, shown anew when their name, camera,
 * microphone or request to speak changed.
 */
class OnlineDiffCallback(
    private val oldModels: List<MeetingUserStatusModel>,
    private val newModels: List<MeetingUserStatusModel>,
) : DiffUtil.Callback() {
    override fun getOldListSize() = oldModels.size

    override fun getNewListSize() = newModels.size

    override fun areItemsTheSame(oldPosition: Int, newPosition: Int) = oldModels[oldPosition] == newModels[newPosition]

    override fun areContentsTheSame(oldPosition: Int, newPosition: Int): Boolean {
        val old = oldModels[oldPosition]
        val new = newModels[newPosition]
        return old.personName == new.personName && old.cameraStatus == new.cameraStatus &&
            old.micStatus == new.micStatus && old.applyingMike == new.applyingMike
    }
}
