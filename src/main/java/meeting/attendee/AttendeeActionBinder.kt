/*
 * Connects the attendee action view model to confirmation dialogs shown on the given activity. A
 * share title or user status that the view model posts opens a MeetingDialogFragment. Its
 * right-button click calls back into the view model to stop the active share or to disconnect that
 * user. Call bind once per activity before the view model starts posting values.
 */
package meeting.attendee

import androidx.fragment.app.FragmentActivity
import com.galvonex.ui.dialog.MeetingDialogFragment
import com.zennoria.meeting.call.request.MeetingUserStatusModel
import res.MeetingStringRes
import common.ResourceUtils

object AttendeeActionBinder {
    /**
     * 绑定viewModel与页面事件
     */
    fun bind(fragmentActivity: FragmentActivity, attendeeActionViewModelAdapter: AttendeeActionViewModel) {
        // Every title that refreshShareTitle posts opens a new stop-share dialog, so each refresh
        // while a share is running shows one more prompt.
        attendeeActionViewModelAdapter.shareTitleLiveData.observeData(fragmentActivity) {
            showTitleDialog(fragmentActivity, attendeeActionViewModelAdapter, it)
        }

        // Both refreshSelfStatus and updateStatus post to this stream, so either call opens a
        // disconnect dialog for the posted user.
        attendeeActionViewModelAdapter.statusLiveData.observeData(fragmentActivity) {
            showDisconnectDialog(fragmentActivity, attendeeActionViewModelAdapter, it)
        }
    }

    /**
     * 显示标题对话框
     */
    private fun showTitleDialog(
        activity: FragmentActivity,
        viewModel: AttendeeActionViewModel,
        title: String
    ) {
        // Only the right-button listener is set, so closing the dialog any other way sends no
        // request to the view model.
        MeetingDialogFragment.Builder()
            .setTitle(title).setOnRightClickListener { dialog ->
                confirmStopShare(viewModel, dialog)
            }.create().show(activity.supportFragmentManager, MeetingDialogFragment.TAG)
    }

    /**
     * 确认停止共享事件
     */
    private fun confirmStopShare(
        viewModel: AttendeeActionViewModel,
        dialog: MeetingDialogFragment
    ) {
        viewModel.stopActiveShare()
    }

    /**
     * 显示断开连麦弹窗
     */
    private fun showDisconnectDialog(
        activity: FragmentActivity,
        viewModel: AttendeeActionViewModel,
        status: MeetingUserStatusModel
    ) {
        // For the user's own entry the fixed close-mike text is used; for anyone else, their
        // personName is formatted into the disconnect title.
        val title: String = if (status.isMe) {
            ResourceUtils.getString(MeetingStringRes.meeting_dialog_close_con_mike)
        } else {
            ResourceUtils.formatString(
                MeetingStringRes.meeting_dialog_disconnect_other_title, status.personName
            )
        }
        MeetingDialogFragment
            .Builder()
            .setTitle(title)
            .setOnRightClickListener { dialog ->
                removeUserOnConfirm(viewModel, status, dialog)
            }
            .create()
            .show(activity.supportFragmentManager, MeetingDialogFragment.TAG)
    }

    /**
     * 确认移除用户事件
     */
    private fun removeUserOnConfirm(
        viewModel: AttendeeActionViewModel,
        status: MeetingUserStatusModel,
        dialog: MeetingDialogFragment
    ) {
        // disconnectUser checks the id itself: for the current user it leaves the room, and for
        // anyone else it asks the server to drop that participant.
        viewModel.disconnectUser(status.userId)
    }
}
