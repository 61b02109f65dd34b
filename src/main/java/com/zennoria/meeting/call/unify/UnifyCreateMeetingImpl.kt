/*
 * Creates a video meeting, or a live one in live mode, on the meeting server from the picked
 * persons and title, then opens the meeting screen as its creator. startCreate builds the request
 * with getMeetingType, and the listener hears false on interrupt or true before the screen opens.
 */
package com.zennoria.meeting.call.unify

import com.galvonex.meeting.common.create.AbsCreateMeetingImpl
import com.zennoria.meeting.call.request.EstablishCtoInfo
import com.zennoria.meeting.call.request.MeetingCallbackBase
import com.zennoria.meeting.call.request.MeetingCtoModel
import com.zennoria.meeting.call.request.RoomRepository
import app.meetingroom.MeetingActivity

/**
 * Creates a meeting of the unified view: a video meeting whose picked persons are invited and
 * called at once, opened on the meeting screen as its creator.
 */
open class UnifyCreateMeetingImpl : AbsCreateMeetingImpl() {

    /**
     * The type is chosen anew on each call, so it follows the live mode at the time of creation.
     */
    override fun getMeetingType(): Int = if (isLiveMode()) MeetingCtoModel.TYPE_LIVE else MeetingCtoModel.TYPE_VIDEO

    override fun isShowSelector(): Boolean = true

    override fun isInviteEnabled(): Boolean = true

    override fun startCreate(
        userIds: MutableList<String>?,
        title: String?,
        autoInvite: Boolean,
        showMode: Int,
        listener: CreateListener?,
    ) {
        // The caller's autoInvite goes where MeetingTypeHandler always passes true, and no group
        // id is given.
        val info = EstablishCtoInfo(getMeetingType(), autoInvite, userIds, null, null, null)
        info.title = title
        RoomRepository.createMeeting(info, object : MeetingCallbackBase(true, activity) {
            override fun onInterrupt(): Boolean {
                listener?.onCreated(false)
                return false
            }

            override fun onCreated(meetingCtoModel: MeetingCtoModel) {
                // The listener hears of success before the meeting screen starts.
                listener?.onCreated(true)
                MeetingActivity.start(activity, true, meetingCtoModel)
            }
        })
    }
}
