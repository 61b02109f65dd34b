package com.zennoria.meeting.call.delegate

import com.didi.drouter.annotation.Service
import com.galvonex.delegate.DelegateHelper
import com.galvonex.delegate.IDirectPushCmdDelegate
import com.melvenix.android.domain.PushMessage
import org.json.JSONObject

/**
 * Takes the meeting call signals of the directPush command, whose msg comes as an object, and
 * hands them to the push delegates as the fullPush command does.
 */
@Service(function = [IDirectPushCmdDelegate::class])
class DirectPushCmdDelegate : IDirectPushCmdDelegate {
    override fun parseDirectPushCmd(type: String, jsonObject: JSONObject): Boolean =
        type == CallMeetingPushDelegate.TYPE && DelegateHelper.parsePush(PushMessage(type, jsonObject.toString()))
}
