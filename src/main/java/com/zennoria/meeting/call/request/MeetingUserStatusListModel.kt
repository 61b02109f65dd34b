package com.zennoria.meeting.call.request

/**
 * A list of a meeting's members from the meeting server.
 */
class MeetingUserStatusListModel {
    var list: MutableList<MeetingUserStatusModel> = mutableListOf()
    /** How many members the server has in all, of which this is a page. */
    var total = 0
}
