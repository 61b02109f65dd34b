/*
 * Binds meeting members to rows and replaces the whole list through DiffUtil, so only rows that
 * changed are redrawn. The diff callback comes from the factory passed in, so each screen decides
 * which fields count as a change. The host id is read through the lambda on every bind, so the
 * host label follows whoever is host when a row is rebound.
 */
package com.zennoria.meeting.call.ui.attendee

import android.content.Context
import androidx.recyclerview.widget.DiffUtil
import attendee.DiffCallbackFactory
import com.galvonex.common.ui.adapter.recyclerview.CommonAdapter
import com.galvonex.common.ui.adapter.recyclerview.base.ViewHolder
import com.zennoria.meeting.call.request.MeetingUserStatusModel
import com.ten.cyzj.R
import common.ResourceUtils

/**
 * A row per meeting member: the name and what the member is in the meeting (host, asking to speak,
 * invited just now).
 */
class AttendeeAdapter(context: Context, private val diffFactory: DiffCallbackFactory, private val hostId: () -> String?) :
    CommonAdapter<MeetingUserStatusModel>(context, R.layout.meeting_item_attendee, ArrayList()) {

    fun setAttendees(list: List<MeetingUserStatusModel>) {
        // The diff is computed against a copy of the old rows taken before datas is cleared and
        // refilled.
        val diff = DiffUtil.calculateDiff(diffFactory.createDiffCallback(ArrayList(datas), list))
        datas.clear()
        datas.addAll(list)
        diff.dispatchUpdatesTo(this)
    }

    override fun convert(holder: ViewHolder, model: MeetingUserStatusModel, position: Int) {
        // The labels are checked in order: the host label wins over a request to speak, which wins
        // over a recent invitation.
        val state = when {
            model.userId == hostId() -> ResourceUtils.getString(R.string.meeting_attendee_host)
            model.applyingMike -> ResourceUtils.getString(R.string.meeting_attendee_applying)
            model.localInviteTime > 0 -> ResourceUtils.getString(R.string.meeting_attendee_invited)
            else -> ""
        }
        holder.setText(R.id.meeting_item_attendee_name, model.personName ?: model.userId)
            .setText(R.id.meeting_item_attendee_state, state)
    }
}
