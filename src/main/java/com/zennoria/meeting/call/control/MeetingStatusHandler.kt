package com.zennoria.meeting.call.control

/**
 * Hears the meeting engine's status events of one room: a share that started or stopped, a
 * shared file deleted.
 */
open class MeetingStatusHandler(val roomId: String?) : SimpleEventHandler() {

    open fun onShareStatusChanged(userId: String?, eventType: String?, enabled: Boolean, data: String?) {
    }

    open fun onShareFileDeleted(userId: String?, eventType: String?, fileId: String?, data: String?) {
    }
}
