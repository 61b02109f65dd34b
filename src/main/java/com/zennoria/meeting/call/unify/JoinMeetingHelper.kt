package com.zennoria.meeting.call.unify

import androidx.fragment.app.FragmentActivity
import com.galvonex.meeting.common.join.IJoinMeeting
import com.zennoria.meeting.call.request.MeetingCtoModel

/**
 * Joins the room that a call rang for: the joined room goes to onJoined, then the meeting screen
 * opens.
 */
class JoinMeetingHelper(private val onJoined: (MeetingCtoModel) -> Unit) {

    fun join(activity: FragmentActivity?, roomId: String, fromType: IJoinMeeting.FromType, name: String?) {
        object : UnifyJoinMeeting(MeetingCtoModel.TYPE_VIDEO) {
            override fun onPreJoin(meetingCtoModel: MeetingCtoModel): Boolean {
                onJoined(meetingCtoModel)
                return false
            }
        }.join(activity ?: return, roomId, fromType)
    }
}
