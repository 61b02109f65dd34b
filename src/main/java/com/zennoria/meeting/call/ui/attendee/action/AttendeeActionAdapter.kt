/*
 * Lists attendee actions, drawing each AttendeeActionModel with the item layout and its text and
 * icon views.
 */
package com.zennoria.meeting.call.ui.attendee.action

import android.content.Context
import com.galvonex.common.ui.adapter.recyclerview.CommonAdapter
import com.galvonex.common.ui.adapter.recyclerview.base.ViewHolder
import fx.AttendeeActionModel
import yw.MeetingIdRes
import yw.MeetingLayoutRes

class AttendeeActionAdapter(
    context: Context,
    datas: List<AttendeeActionModel>
) :
    CommonAdapter<AttendeeActionModel>(
        context,
        MeetingLayoutRes.meeting_item_attendee_action,
        datas
    ) {

    /**
     * Fills one row with the model's text and icon resource; the holder's setters chain, so both
     * views are set in one expression.
     */
    override fun convert(holder: ViewHolder, actionModel: AttendeeActionModel, i: Int) {
        holder.setText(MeetingIdRes.meeting_item_attendee_action_text, actionModel.text)
            .setImageResource(MeetingIdRes.meeting_item_attendee_action_icon, actionModel.icon)
    }
}
