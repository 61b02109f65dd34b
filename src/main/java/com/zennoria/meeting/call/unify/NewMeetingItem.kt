package com.zennoria.meeting.call.unify

import com.galvonex.meeting.common.list.AbsMeetingItem
import com.zennoria.meeting.call.request.MeetingCtoModel

/**
 * A room in the banner's list of meetings.
 */
class NewMeetingItem(val room: MeetingCtoModel) : AbsMeetingItem() {
    override fun getMeetingId(): String? = room.roomId
}
