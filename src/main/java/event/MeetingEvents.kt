package event

import com.dornemex.eas.eclite.model.Me
import com.zennoria.meeting.call.helper.MeetingHelper
import com.zennoria.meeting.call.ui.file.ShareFileCtoModel
import share.ShareManager
import com.zennoria.meeting.call.request.MeetingUserStatusModel
import common.EventBus

/**
 * The meeting's own events on the app's event bus: the meeting screens post them and the member
 * lists hear them.
 */
object MeetingEvents {

    /** Whether the meeting's main screen is the one in front. */
    @Volatile
    var isMainActive = true
        private set

    class ActiveApplyEvent(val user: MeetingUserStatusModel)

    class LocalInviteEvent(val list: List<MeetingUserStatusModel>, val time: Long)

    /** The members the meeting's main screen shows, answering the request of the same token. */
    class ResponseLocalMainDataEvent(val token: String, val list: List<MeetingUserStatusModel>)

    /** A share started or stopped, of a file or of a screen. */
    class ShareChangedEvent(private val file: Boolean, private val started: Boolean) {
        fun isFileShare() = file
        fun isStarted() = started
    }

    /** Who shows the shared file changed. */
    class ShareFileUserNameEvent(val userName: String?)

    class UserStatusChangedEvent(val user: MeetingUserStatusModel)

    class LeftRoomEvent

    class CameraStatusChangedEvent(val userId: String, val uid: String?, val cameraStatus: Int)

    fun setMainActive(active: Boolean) {
        isMainActive = active
    }

    fun requestLocalMainData(token: String) {
        EventBus.getInstance().post(ResponseLocalMainDataEvent(token, MeetingHelper.getInstance().conMikeList))
    }

    fun postLocalInvite(list: List<MeetingUserStatusModel>, time: Long) {
        EventBus.getInstance().post(LocalInviteEvent(list, time))
    }

    fun notifyShareStopped(file: Boolean) {
        EventBus.getInstance().post(ShareChangedEvent(file, false))
    }

    /** The user shows the file: it is the one shown, by them. */
    fun notifyShareFile(file: ShareFileCtoModel) {
        ShareManager.instance().fileShare.apply {
            fileId = file.id
            sharingUserId = file.userId
            sharingUserName = Me.get().name
        }
        EventBus.getInstance().post(ShareFileUserNameEvent(Me.get().name))
        EventBus.getInstance().post(ShareChangedEvent(true, true))
    }

    fun notifyUserStatusChanged(user: MeetingUserStatusModel) {
        EventBus.getInstance().post(UserStatusChangedEvent(user))
    }

    /** A member's request to speak ended, cancelled or handled. */
    fun notifyApplyMikeCanceled(user: MeetingUserStatusModel) = notifyUserStatusChanged(user)

    fun notifyMikeRequestHandled(user: MeetingUserStatusModel) = notifyUserStatusChanged(user)

    fun notifyLeftRoom() {
        EventBus.getInstance().post(LeftRoomEvent())
    }

    fun notifyCameraStatusChanged(userId: String, uid: String?, cameraStatus: Int) {
        EventBus.getInstance().post(CameraStatusChangedEvent(userId, uid, cameraStatus))
    }
}
