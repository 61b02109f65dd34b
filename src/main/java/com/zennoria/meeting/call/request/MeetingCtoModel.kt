package com.zennoria.meeting.call.request

import com.dornemex.eas.eclite.model.PersonDetail

/**
 * A meeting room as the meeting server describes it.
 */
class MeetingCtoModel : java.io.Serializable {
    var roomId: String? = null
    var title: String? = null
    var meetingType: Int = 0
    var creatorUserId: String = ""
    var hostUserId: String? = null
    var createTime: Long = 0

    @Transient
    var personDetail: PersonDetail? = null
}
