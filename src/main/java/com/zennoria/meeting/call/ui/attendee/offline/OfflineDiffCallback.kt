package com.zennoria.meeting.call.ui.attendee.offline

import androidx.recyclerview.widget.DiffUtil
import com.zennoria.meeting.call.request.MeetingUserStatusModel

/**
 * Rows of the members who have not joined: the same member, shown anew when their name changed or
 * they were invited again.
 */
class OfflineDiffCallback(
    private val oldModels: List<MeetingUserStatusModel>,
    private val newModels: List<MeetingUserStatusModel>,
) : DiffUtil.Callback() {
    override fun getOldListSize() = oldModels.size

    override fun getNewListSize() = newModels.size

    override fun areItemsTheSame(oldPosition: Int, newPosition: Int) = oldModels[oldPosition] == newModels[newPosition]

    override fun areContentsTheSame(oldPosition: Int, newPosition: Int): Boolean {
        val old = oldModels[oldPosition]
        val new = newModels[newPosition]
        return old.personName == new.personName && old.localInviteTime == new.localInviteTime
    }
}
