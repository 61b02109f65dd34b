package com.galvonex.meeting.common.call

import java.io.Serializable

/**
 * An incoming meeting call as the ring screen shows it: the room and who calls.
 */
interface IMeetingCalling : Serializable {
    val yzjRoomId: String
    val name: String?

    fun getAvatar(): String?

    fun getDepartment(): String?

    fun getTitle(): String?

    fun getRejectTextResId(): Int
}
