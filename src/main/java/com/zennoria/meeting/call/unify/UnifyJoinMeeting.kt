package com.zennoria.meeting.call.unify

import androidx.fragment.app.FragmentActivity
import app.meetingroom.MeetingActivity
import com.galvonex.meeting.common.join.BaseJoinMeeting
import com.galvonex.meeting.common.join.IJoinMeeting
import com.galvonex.meeting.common.request.ResponseCallback
import com.galvonex.networksdk.exception.NetworkException
import com.zennoria.meeting.call.request.MeetingCtoModel
import com.zennoria.meeting.call.request.RoomRepository
import common.ToastUtils

/**
 * Joins a meeting of the given type on the meeting server and opens the meeting screen, unless
 * onPreJoin takes the joined room; a refused join is told in a toast when toastOnError.
 */
open class UnifyJoinMeeting(private val toastOnError: Boolean, val meetingType: Int) : BaseJoinMeeting() {

    constructor(meetingType: Int) : this(true, meetingType)

    override fun join(activity: FragmentActivity, meetingId: String, fromType: IJoinMeeting.FromType) {
        RoomRepository.joinRoom(meetingId, object : ResponseCallback<MeetingCtoModel>() {
            override fun onSuccess(result: MeetingCtoModel) {
                if (!onPreJoin(result)) {
                    MeetingActivity.start(activity, false, result)
                }
            }

            override fun onFail(exception: NetworkException?) {
                if (toastOnError) {
                    ToastUtils.show(activity, exception?.message)
                }
            }
        })
    }

    /**
     * True when the joined room is handled here instead of opening the meeting screen.
     */
    open fun onPreJoin(meetingCtoModel: MeetingCtoModel): Boolean = false
}
