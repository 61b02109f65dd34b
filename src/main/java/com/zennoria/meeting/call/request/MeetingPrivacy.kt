package com.zennoria.meeting.call.request

/**
 * Who may watch a live meeting (privacy 0: everyone, 3: only those invited), whether it may be
 * forwarded and whether the connected members are shown.
 */
class MeetingPrivacy(var privacy: Int, var forward: Int?, var displayConnect: Int?) {

    val isAllCanLook: Boolean
        get() = privacy == 0
}
