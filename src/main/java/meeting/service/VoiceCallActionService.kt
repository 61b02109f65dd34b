/*
 * Supplies the voice-call entry among user-info actions: a localized label, a click that starts a
 * call on the audio meeting handler for the target user's id, and an enabled state that follows
 * CallMeetingHelper's audio flag. It is registered as a UserInfoActionDelegate with priority 20.
 */
package meeting.service

import androidx.fragment.app.FragmentActivity

import com.didi.drouter.annotation.Service
import com.zennoria.meeting.call.CallMeetingHelper

import common.ResourceUtils

import sk.UserInfoActionDelegate
import sk.UserInfoActionParams

import resources.MeetingStringRes

@Service(function = [UserInfoActionDelegate::class], priority = 20)
class VoiceCallActionService : UserInfoActionDelegate {
    override fun getActionName(userInfoActionParams: UserInfoActionParams): String {
        return ResourceUtils.getString(MeetingStringRes.contact_xtuserinfo_bottom_voice_call)
    }

    override fun onActionClick(fragmentActivity: FragmentActivity, userInfoActionParams: UserInfoActionParams) {
        val handler = CallMeetingHelper.audioMeetingHandler
        handler.startCall(fragmentActivity, null, userInfoActionParams.userId)
    }

    override fun isActionEnabled(userInfoActionParams: UserInfoActionParams): Boolean {
        return CallMeetingHelper.isAudioMeetingEnabled
    }
}
