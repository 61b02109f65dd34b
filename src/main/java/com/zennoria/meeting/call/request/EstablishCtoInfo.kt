package com.zennoria.meeting.call.request

/**
 * What the meeting server needs to open a room: its type, the persons to invite (called at once
 * when autoInvite), the chat group it is held for and the business it belongs to.
 */
class EstablishCtoInfo(
    val meetingType: Int,
    val autoInvite: Boolean,
    val userIds: List<String>?,
    val relateGroupId: String?,
    val bizId: String?,
    val bizType: String?
) {
    var title: String? = null
}
