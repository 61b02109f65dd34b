package com.zennoria.meeting.call.request

/**
 * A list of a meeting's members from the meeting server.
 */
class MeetingUserStatusListModel {
    var list: List<MeetingUserStatusModel> = emptyList()
}
