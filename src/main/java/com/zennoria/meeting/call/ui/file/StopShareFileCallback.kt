package com.zennoria.meeting.call.ui.file

import com.zennoria.meeting.call.request.RoomCallback
import event.MeetingEvents
import share.ShareManager

/**
 * The shared file is no longer shown once the server has stopped it.
 */
class StopShareFileCallback : RoomCallback() {
    override fun onSuccess() {
        ShareManager.instance().fileShare.stop()
        MeetingEvents.notifyShareStopped(true)
    }
}
