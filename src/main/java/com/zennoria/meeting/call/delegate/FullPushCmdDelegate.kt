package com.zennoria.meeting.call.delegate

import com.didi.drouter.annotation.Service
import com.galvonex.delegate.DelegateHelper
import com.galvonex.delegate.IFullPushCmdDelegate
import com.melvenix.android.domain.PushMessage

/**
 * Takes the meeting call signals of the fullPush command and hands them to the push delegates.
 */
@Service(function = [IFullPushCmdDelegate::class])
class FullPushCmdDelegate : IFullPushCmdDelegate {
    override fun parseFullPushCmd(type: String, jsonObjectStr: String): Boolean =
        type == CallMeetingPushDelegate.TYPE && DelegateHelper.parsePush(PushMessage(type, jsonObjectStr))
}
