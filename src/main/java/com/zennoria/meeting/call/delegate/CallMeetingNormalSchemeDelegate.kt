package com.zennoria.meeting.call.delegate

import android.net.Uri
import androidx.fragment.app.FragmentActivity
import com.didi.drouter.annotation.Service
import com.galvonex.delegate.INormalSchemeDelegate

/**
 * The call-meeting link outside a chat ("callmeetingapp"[?type=n]): starts a meeting of that type,
 * or asks for the type, as the chat's link does without a group or person.
 */
@Service(function = [INormalSchemeDelegate::class])
class CallMeetingNormalSchemeDelegate : INormalSchemeDelegate {
    override fun parseNormalScheme(fragmentActivity: FragmentActivity, uri: Uri): Boolean =
        uri.host == MeetingChatSchemeDelegate.CALL_MEETING &&
            MeetingChatSchemeDelegate().parseChatScheme(fragmentActivity, uri, null, null)
}
