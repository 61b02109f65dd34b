/*
 * Carries out host and attendee actions in a meeting room: stopping shares, muting, stopping
 * cameras and mics, kicking, disconnecting and handling mike requests. Most actions send a
 * RoomRepository request and, in the success or error callback, update local share or device state
 * and broadcast a MeetingEvents notification. Actions on the current user touch deviceHelper
 * directly, and actions on others go through the server. The two LiveData fields hold values that
 * a binder turns into dialogs, and the toast messages go to a caller-supplied LiveData.
 */
package meeting.attendee

import app.util.ext.isCurrentUser
import android.app.Activity
import com.dornemex.eas.eclite.model.Me
import com.galvonex.livedata.ThreadMutableLiveData
import com.galvonex.meeting.common.request.NetworkErrorHandler
import com.zennoria.meeting.call.helper.MeetingHelper
import com.zennoria.meeting.call.request.MeetingCtoModel
import com.zennoria.meeting.call.request.MeetingUserStatusModel
import com.zennoria.meeting.call.request.RoomCallback
import com.zennoria.meeting.call.request.RoomRepository
import com.zennoria.meeting.call.ui.transfer.TransferHostActivity
import event.MeetingEvents
import res.MeetingStringRes
import share.ShareManager
import common.ResourceUtils

/**
 * meetingCtoModel supplies the room id for most requests, toastLiveData belongs to the caller and
 * receives user-facing messages, and onKickListener may be null, in which case kicks only toast.
 */
class AttendeeActionViewModel(
    private val meetingCtoModel: MeetingCtoModel,
    private val toastLiveData: ThreadMutableLiveData<String>,
    private var onKickListener: KickListener?
) {
    val shareTitleLiveData = ThreadMutableLiveData<String>()
    val statusLiveData = ThreadMutableLiveData<MeetingUserStatusModel>()
    /**
     * Fetched once when the view model is built and used by disconnectUser, stopUserCamera,
     * stopUserMic and refreshSelfStatus.
     */
    private val deviceHelper = MeetingHelper.getInstance().deviceHelper()

    /**
     * 停止文件共享
     */
    private fun stopFileShare() {
        // The local file share is stopped and the event sent with true only after the server
        // confirms, so on failure the local share state is left as it was.
        val callback: RoomCallback = object : RoomCallback() {
            override fun onSuccess() {
                super.onSuccess()
                ShareManager.instance().fileShare.stop()
                MeetingEvents.notifyShareStopped(true)
            }
        }
        // This request and the screen-share request take the room id from MeetingHelper, not from
        // meetingCtoModel as getRoomId does.
        RoomRepository.stopFileShare(
            MeetingHelper.getInstance().roomId,
            ShareManager.instance().fileShare.fileId,
            callback
        )
    }

    /**
     * 停止桌面共享
     */
    private fun stopScreenShare() {
        // Same order as the file case: local stop after server success, with false marking a
        // screen share.
        val callback: RoomCallback = object : RoomCallback() {
            override fun onSuccess() {
                super.onSuccess()
                ShareManager.instance().screenShare.stop()
                MeetingEvents.notifyShareStopped(false)
            }
        }
        RoomRepository.stopScreenShare(
            MeetingHelper.getInstance().roomId,
            callback
        )
    }

    /**
     * 主持人转让
     */
    fun transferHost(activity: Activity?) {
        // With one participant or none there is nobody to hand the host role to, so a toast is
        // shown and the transfer screen never opens.
        if (ShareManager.instance().participantCount() <= 1) {
            toastLiveData.value = ResourceUtils.getString(MeetingStringRes.meeting_toast_can_not_transfer)
            return
        }
        TransferHostActivity.start(activity!!, false)
    }

    /**
     * 取消连麦申请
     */
    fun cancelMikeApply(meetingUserStatusModel: MeetingUserStatusModel) {
        // Only the error path acts: it broadcasts a clone with the apply flag cleared, leaving the
        // caller's model untouched.
        val callback: NetworkErrorHandler = object : NetworkErrorHandler() {
            override fun onError(desc: String) {
                val model = meetingUserStatusModel.clone()
                model.setApplyMike(false)
                MeetingEvents.notifyApplyMikeCanceled(model)
            }
        }
        RoomRepository.cancelMikeApply(getRoomId(), meetingUserStatusModel.userId, callback)
    }

    /**
     * 断开用户连接，若为自己则清除本地设备状态
     */
    fun disconnectUser(userId: String) {
        // For the current user, leaving the room clears local device state and sends the left-room
        // event only on success. For another user, a plain RoomCallback is passed and nothing
        // follows locally.
        if (userId.isCurrentUser()) {
            val callback = object : RoomCallback() {
                override fun onSuccess() {
                    super.onSuccess()
                    deviceHelper.clearDeviceState()
                    MeetingEvents.notifyLeftRoom()
                }
            }
            RoomRepository.leaveRoom(getRoomId(), callback)
        } else {
            RoomRepository.disconnectParticipant(getRoomId(), userId, RoomCallback())
        }
    }

    fun getRoomId(): String {
        return meetingCtoModel.roomId
    }

    /**
     * 处理连麦申请
     */
    fun handleMikeRequest(meetingUserStatusModel: MeetingUserStatusModel) {
        // Same clone-and-clear pattern as cancelMikeApply, but it runs the base onError first and
        // sends the handled event.
        val callback: NetworkErrorHandler = object : NetworkErrorHandler() {
            override fun onError(desc: String) {
                super.onError(desc)
                val model = meetingUserStatusModel.clone()
                model.setApplyMike(false)
                MeetingEvents.notifyMikeRequestHandled(model)
            }
        }
        RoomRepository.handleMikeRequest(getRoomId(), meetingUserStatusModel.userId, callback)
    }

    /**
     * 单个静音
     */
    fun muteUser(userId: String) {
        // The mute flag is always true here; setUserMuted passes its isMic argument in that same
        // position.
        RoomRepository.setUserMuted(getRoomId(), true, userId, NetworkErrorHandler())
    }

    /**
     * 踢出用户
     */
    fun kickUser(meetingUserStatusModel: MeetingUserStatusModel) {
        val callback = object : RoomCallback() {
            override fun onSuccess() {
                super.onSuccess()
                onKickListener?.onUserKicked(meetingUserStatusModel)
                toastLiveData.value = ResourceUtils.formatString(
                    MeetingStringRes.meeting_toast_user_be_kicked, meetingUserStatusModel.personName
                )
            }
        }
        RoomRepository.kickParticipant(meetingCtoModel.roomId, meetingUserStatusModel.userId, callback)
    }

    /**
     * 设置用户静音状态
     */
    fun setUserMuted(userId: String, isMic: Boolean) {
        RoomRepository.setUserMuted(
            getRoomId(), isMic, userId, NetworkErrorHandler()
        )
    }

    /**
     * 停止摄像头
     */
    fun stopUserCamera(userId: String) {
        // The current user's camera is stopped locally with no server request, then room state is
        // synced so others see it.
        if (userId.isCurrentUser()) {
            deviceHelper.stopCamera()
            MeetingHelper.getInstance().syncRoomState()
        } else {
            RoomRepository.stopUserCamera(getRoomId(), userId, NetworkErrorHandler())
        }
    }

    /**
     * 停止麦克风
     */
    fun stopUserMic(userId: String) {
        if (userId.isCurrentUser()) {
            deviceHelper.stopMic()
            MeetingHelper.getInstance().syncRoomState()
        } else {
            RoomRepository.stopUserMic(getRoomId(), userId, NetworkErrorHandler())
        }
    }

    /**
     * 停止当前激活的共享事件
     */
    fun stopActiveShare() {
        // File share is checked first, so if both report active only the file share is stopped; if
        // neither is active nothing happens.
        if (ShareManager.instance().fileShare.isActive()) {
            stopFileShare()
        } else if (ShareManager.instance().screenShare.isActive()) {
            stopScreenShare()
        }
    }

    /**
     * 刷新自己的连麦信息
     */
    fun refreshSelfStatus() {
        // Camera and mic state are passed as 1 for open and 0 for closed, plus whether a mike
        // application is pending.
        val me = MeetingUserStatusModel.generate(
            Me.get(),
            (if (deviceHelper.isCameraOpen()) 1 else 0),
            (if (deviceHelper.isMicOpen()) 1 else 0),
            deviceHelper.isApplyingMike()
        )
        statusLiveData.value = me
    }

    /**
     * 更新用户信息
     */
    fun updateStatus(meetingUserStatusModel: MeetingUserStatusModel) {
        statusLiveData.value = meetingUserStatusModel
    }

    /**
     * 刷新停止共享的显示标题
     */
    fun refreshShareTitle() {
        val manager = ShareManager.instance()
        // When nothing is being shared no title is posted, so no stop-share dialog appears.
        if (manager == null || !manager.isSharing()) {
            return
        }
        val title: String
        // A local share formats the title from the share-kind resource; a remote share looks up
        // the sharer by id and falls back to the same format without a name when no person is
        // found.
        if (manager.isLocalShare()) {
            title = ResourceUtils.formatStringWithRes(
                MeetingStringRes.meeting_dialog_stop_share_format_title,
                if (manager.isFileShare()) MeetingStringRes.meeting_share_file else MeetingStringRes.meeting_share_screen
            )
        } else {
            val source = ResourceUtils.getString(
                if (manager.isFileShare()) MeetingStringRes.meeting_share_file else MeetingStringRes.meeting_share_screen
            )
            val shareUid =
                (if (manager.isFileShare()) manager.fileShare.sharingUserId else manager.screenShare.userId)
            val detail = sync.Operation.getInstance().meetingPersonSyncHelper.getPerson(shareUid)
            title = if (detail == null) {
                ResourceUtils.formatString(MeetingStringRes.meeting_dialog_stop_share_format_title, source)
            } else {
                ResourceUtils.formatString(MeetingStringRes.meeting_dialog_stop_other_share_title, detail.name, source)
            }
        }
        shareTitleLiveData.value = title
    }

    /**
     * 推送摄像头状态
     */
    fun pushCameraStatus(meetingUserStatusModel: MeetingUserStatusModel) {
        // On success the participant is removed by uid, then the camera status change is broadcast
        // with both ids.
        val callback: RoomCallback = object : RoomCallback() {
            override fun onSuccess() {
                super.onSuccess()
                MeetingHelper.getInstance().removeParticipant(meetingUserStatusModel.uid)
                MeetingEvents.notifyCameraStatusChanged(
                    meetingUserStatusModel.userId,
                    meetingUserStatusModel.uid,
                    meetingUserStatusModel.cameraStatus
                )
            }
        }
        RoomRepository.updateUserStatus(
            MeetingHelper.getInstance().roomId,
            meetingUserStatusModel.userId,
            callback
        )
    }

    /**
     * Invoked after a successful kick, before the kicked-user toast is posted.
     */
    interface KickListener {
        fun onUserKicked(status: MeetingUserStatusModel)
    }

    /**
     * Lets a host object expose its shared view model to other components.
     */
    interface AttendeeActionViewModelOwner {
        fun getActionViewModel(): AttendeeActionViewModel
    }
}
