/*
 * Carries the caller details of one meeting call through IMeetingCalling, with room id and name as
 * overridden properties, the other details returned by getters, and a fixed reject label.
 */
package com.zennoria.meeting.call.delegate

import com.galvonex.meeting.common.call.IMeetingCalling
import com.ten.cyzj.R

/**
 * A meeting call as its push signal describes it.
 */
class CallMeetingCalling(
    override val yzjRoomId: String,
    override val name: String?,
    private val avatar: String?,
    private val department: String?,
    private val title: String?
) : IMeetingCalling {
    override fun getAvatar() = avatar

    override fun getDepartment() = department

    override fun getTitle() = title

    override fun getRejectTextResId() = R.string.meeting_call_reject
}
