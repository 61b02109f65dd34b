package com.zennoria.meeting.call.unify

import app.meetingstate.MeetingEntry
import com.zennoria.meeting.call.request.MeetingCtoModel

/**
 * The banner's single meeting: the room shown alone.
 */
class RoomTipItem(val room: MeetingCtoModel) : MeetingEntry() {
    override fun getMeetingId(): String? = room.roomId
}
