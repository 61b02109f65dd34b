package com.zennoria.meeting.call.delegate

import app.meeting.MeetingManager
import app.meeting.PendingMeetingCalling
import appcontext.AppContextHolder
import com.didi.drouter.annotation.Service
import com.galvonex.delegate.IPushDelegate
import com.galvonex.meeting.common.call.MeetingCallingActivity
import com.galvonex.meeting.common.call.MeetingCallingViewModel
import com.melvenix.android.domain.PushMessage
import org.json.JSONObject

/**
 * The meeting call signal ({roomId, time, status, name, avatar, department, title}): "call" rings
 * the call screen once per signal time, unless the user is already in a meeting; while the start
 * page shows, the call waits in PendingMeetingCalling. Any other status ends the call's ringing.
 */
@Service(function = [IPushDelegate::class])
class CallMeetingPushDelegate : IPushDelegate {

    companion object {
        const val TYPE = "callMeeting"
    }

    override fun parsePush(pushMessage: PushMessage): Boolean {
        if (pushMessage.type != TYPE) {
            return false
        }
        val signal = JSONObject(pushMessage.content)
        val roomId = signal.optString("roomId")
        val status = signal.optString("status", "call")
        val manager = MeetingManager.getInstance()
        if (status != "call") {
            manager.finishMeeting(roomId, roomId)
            MeetingCallingViewModel.dispatchStatus(roomId, status)
            return true
        }
        if (!manager.addMeeting(roomId, signal.optLong("time")) || !manager.hasActiveMeeting()) {
            return true
        }
        val calling = CallMeetingCalling(
            roomId, signal.optString("name"), signal.optString("avatar"),
            signal.optString("department"), signal.optString("title")
        )
        val intent = MeetingCallingActivity.createIntent(AppContextHolder.getContext(), calling)
        if (!PendingMeetingCalling.addPendingMeetingCalling(roomId, intent)) {
            manager.setRoomId(roomId)
            AppContextHolder.getContext().startActivity(intent)
        }
        return true
    }

    override fun actionPush(pushMessage: PushMessage): Boolean = false
}
