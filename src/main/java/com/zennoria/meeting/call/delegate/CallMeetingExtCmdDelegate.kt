package com.zennoria.meeting.call.delegate

import com.didi.drouter.annotation.Service
import com.galvonex.delegate.DelegateHelper
import com.galvonex.delegate.IExtCmdDelegate
import com.melvenix.android.domain.PushMessage
import org.json.JSONObject

/**
 * Takes the meeting call signals that come as an ext system command, and hands them to the push
 * delegates as the push commands do.
 */
@Service(function = [IExtCmdDelegate::class])
class CallMeetingExtCmdDelegate : IExtCmdDelegate {
    override fun parseExtCmd(cmd: String, updateTime: Long, jsonObject: JSONObject): Boolean =
        cmd == CallMeetingPushDelegate.TYPE && DelegateHelper.parsePush(PushMessage(cmd, jsonObject.toString()))
}
