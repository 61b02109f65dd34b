package com.zennoria.meeting.call.request

import app.util.ext.isCurrentUser
import com.dornemex.eas.eclite.model.PersonDetail

/**
 * A meeting room as the meeting server describes it.
 */
class MeetingCtoModel : java.io.Serializable {
    var roomId: String = ""
    var title: String = ""
    var meetingType: Int = 0
    var creatorUserId: String = ""
    var hostUserId: String? = null
    var createTime: Long = 0
    var inviteeUserIds: List<String>? = null
    var relateGroupId: String? = null
    /** Whether only the host, or those the host allows, may share. */
    var hostMode = false

    @Transient
    var personDetail: PersonDetail? = null

    /** Whether the signed-in user hosts this meeting. */
    val isMyHostMode: Boolean
        get() = hostUserId.isCurrentUser()

    fun isHost(userId: String?): Boolean = userId != null && userId == hostUserId

    fun isHostMode(): Boolean = hostMode

    fun isLiveMeeting(): Boolean = meetingType == TYPE_LIVE

    companion object {
        const val TYPE_VIDEO = 1
        const val TYPE_LIVE = 2
        const val TYPE_AUDIO = 3

        @JvmStatic
        fun isSupportType(meetingType: Int): Boolean = meetingType in TYPE_VIDEO..TYPE_AUDIO
    }
}
