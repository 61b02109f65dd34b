/*
 * Routes meeting links opened from a chat by URI host, passing along the chat group and user id.
 * The audio and live hosts start their handlers directly. The call host either starts a meeting of
 * the requested type or shows a dialog so the user can choose. True means the link was consumed;
 * unknown hosts return false.
 */
package com.zennoria.meeting.call.delegate

import android.net.Uri
import androidx.fragment.app.FragmentActivity
import com.didi.drouter.annotation.Service
import com.dornemex.eas.eclite.model.Group
import com.galvonex.delegate.IChatSchemeDelegate
import com.zennoria.meeting.call.CallDialogFragment
import com.zennoria.meeting.call.request.MeetingCtoModel
import com.zennoria.meeting.call.unify.AudioMeetingHandler
import com.zennoria.meeting.call.unify.LiveMeetingHandler
import com.zennoria.meeting.call.unify.MeetingTypeHandler

/**
 * Description: 会议协议代理
 */
@Service(function = [IChatSchemeDelegate::class])
class MeetingChatSchemeDelegate : IChatSchemeDelegate {

    override fun parseChatScheme(
        fragmentActivity: FragmentActivity,
        uri: Uri,
        group: Group?,
        userId: String?
    ): Boolean {
        // A null host matches no constant, falls to the else branch and returns false.
        when (uri.host) {
            //语音通话
            AUDIO_MEETING -> {
                AudioMeetingHandler()
                    .startMeeting(fragmentActivity, group, userId)
                return true
            }
            //直播
            LIVE_MEETING -> {
                LiveMeetingHandler()
                    .startMeeting(fragmentActivity, group, userId)
                return true

            }
            //发起会议，未指定类型时弹框选择
            CALL_MEETING -> {
                // The returns inside the inline also block exit parseChatScheme itself. A numeric
                // supported type starts that meeting and returns true. A numeric unsupported type
                // such as type=99, if unsupported, returns false without showing a dialog. A
                // missing or non-numeric type, such as type=abc, skips the block and shows the
                // chooser dialog.
                uri.getQueryParameter("type")?.toIntOrNull()?.also { meetingType ->
                    if (MeetingCtoModel.isSupportType(meetingType)) {
                        MeetingTypeHandler(meetingType)
                            .startMeeting(fragmentActivity, group, userId)
                        return true
                    }
                    return false
                }
                CallDialogFragment.newInstance(group, userId)
                    .show(fragmentActivity.supportFragmentManager, CallDialogFragment.TAG)
                return true
            }
            else -> return false
        }
    }

    /**
     * Hosts are compared exactly, so the values below must match the incoming URI host character
     * for character.
     */
    companion object {

        /**
         * 语音通话
         */
        const val AUDIO_MEETING = "voicemeetingapp"

        /**
         * 发起会议
         */
        const val CALL_MEETING = "callmeetingapp"

        /**
         * 直播
         */
        const val LIVE_MEETING = "liveapp"
    }

}
