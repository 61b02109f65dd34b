package com.zennoria.meeting.call.control

/**
 * A handler of the meeting engine's events in one room, whose overrides pick the events they need.
 */
open class MeetingEventAdapter(protected val roomId: String) : SimpleEventHandler() {

    open fun onApplyMikeCanceled(channelId: String?, userId: String?, extra: String?) {
    }

    open fun onUserStatusChanged(channelId: String?, userId: String?, conId: String?, flags: Int, cameraState: Int, cameraIdentify: Int, cameraType: Int) {
    }
}
