package com.zennoria.meeting.call.request

/**
 * A member of a meeting as the meeting server lists them.
 */
class MeetingUserStatusModel {
    var userId: String = ""
    var personName: String? = null
    var personAvatar: String? = null
}
