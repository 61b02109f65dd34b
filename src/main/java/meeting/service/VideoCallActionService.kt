/*
 * Supplies the video-call entry among user-info actions: a localized label, a click that starts a
 * call through a new UnifyCallStarter for the target user's id, and an enabled state that follows
 * CallMeetingHelper's video flag. It is registered as a UserInfoActionDelegate with priority 10.
 */
package meeting.service

import androidx.fragment.app.FragmentActivity

import com.didi.drouter.annotation.Service
import com.zennoria.meeting.call.CallMeetingHelper
import com.zennoria.meeting.call.unify.UnifyCallStarter

import common.ResourceUtils

import sk.UserInfoActionDelegate
import sk.UserInfoActionParams

import resources.MeetingStringRes

@Service(function = [UserInfoActionDelegate::class], priority = 10)
class VideoCallActionService : UserInfoActionDelegate {
    override fun getActionName(userInfoActionParams: UserInfoActionParams): String {
        return ResourceUtils.getString(MeetingStringRes.contact_xtuserinfo_bottom_video_call)
    }

    override fun onActionClick(fragmentActivity: FragmentActivity, userInfoActionParams: UserInfoActionParams) {
        UnifyCallStarter().startCall(fragmentActivity, null, userInfoActionParams.userId)
    }

    override fun isActionEnabled(userInfoActionParams: UserInfoActionParams): Boolean {
        return CallMeetingHelper.isVideoMeetingEnabled
    }
}
