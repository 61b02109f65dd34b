/*
 * Passes the meeting model from the pre-join step to the given callback and returns true from
 * onPreJoin.
 */
package com.zennoria.meeting.call.unify

import com.zennoria.meeting.call.request.MeetingCtoModel

/**
 * @Description 只做预加入处理
 */
class PreJoinHandler(private var preJoinCallback: (MeetingCtoModel) -> Unit) :
    UnifyJoinMeeting(false, 4) {

    override fun onPreJoin(meetingCtoModel: MeetingCtoModel): Boolean {
        preJoinCallback.invoke(meetingCtoModel)
        return true
    }
}
