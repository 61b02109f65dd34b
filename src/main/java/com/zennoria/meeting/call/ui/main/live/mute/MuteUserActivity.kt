/*
 * Screen listing muted users, with an unmute action per row and a mute-all switch. It owns the
 * list the adapter displays, fills it from the view model's full load, and removes single entries
 * when an unmute succeeds. It also mirrors the mute-all state onto the switch. Taps only send
 * requests; the UI changes when the view model reports success.
 */
package com.zennoria.meeting.call.ui.main.live.mute

import android.app.Activity
import android.content.Intent
import android.view.View
import com.galvonex.utils.onClick
import com.zennoria.meeting.call.databinding.MeetingDialogVsBanBinding
import com.zennoria.meeting.call.request.MeetingUserStatusModel
import com.zennoria.meeting.call.ui.child.ChildMeetingActivity
import res.MeetingLayoutRes
import res.MeetingStringRes

class MuteUserActivity : ChildMeetingActivity<MuteUserViewModel, MeetingDialogVsBanBinding>() {

    /**
     * Shared by reference with BannedAdapter, so it is cleared and refilled in place rather than
     * replaced; a new list would not reach the adapter.
     */
    private val bannedUsers = arrayListOf<MeetingUserStatusModel>()

    override fun getLayoutResId(): Int = MeetingLayoutRes.meeting_dialog_vs_ban

    override fun setupViews() {
        vsBinding.muteAllItem.onClick { viewModel.toggleMuteAll() }
        val bannedAdapter = BannedAdapter(this, bannedUsers, object : BannedAdapter.UnMuteListener {
            override fun onUnMute(model: MeetingUserStatusModel) {
                viewModel.setUserMuted(model.userId, false)
            }
        })
        vsBinding.recyclerView.adapter = bannedAdapter

        viewModel.bannedUsersLiveData.observeData(this) {
            bannedUsers.clear()
            bannedUsers.addAll(it)
            bannedAdapter.notifyDataSetChanged()
            updateEmptyView()
        }
        viewModel.unbannedUserIdLiveData.observeData(this) {
            // The labelled run lets the loop stop after the first match, so only one entry is
            // removed and the ArrayList iterator is never advanced after a removal.
            run forEach@{
                bannedUsers.forEachIndexed { index, status ->
                    if (status.userId != it) return@forEachIndexed
                    bannedUsers.removeAt(index)
                    bannedAdapter.notifyItemRemoved(index)
                    updateEmptyView()
                    return@forEach
                }
            }
        }
        viewModel.muteAllLiveData.observeData(this) {
            vsBinding.muteAllItem.setSwitchCheck(it)
        }
        viewModel.loadMutedUsers()
    }

    private fun updateEmptyView() {
        // INVISIBLE rather than GONE keeps the empty view's layout space while rows are present.
        vsBinding.emptyView.visibility = if (bannedUsers.isEmpty()) View.VISIBLE else View.INVISIBLE
    }

    companion object {
        fun launch(activity: Activity) {
            activity.startActivity(Intent(activity, MuteUserActivity::class.java))
        }
    }

    override fun getTitleResId(): Int {
        return MeetingStringRes.meeting_live_set_ban
    }

    override fun getViewModelClass(): Class<MuteUserViewModel> = MuteUserViewModel::class.java

    override fun createVsBinding(inflated: View): MeetingDialogVsBanBinding {
        return MeetingDialogVsBanBinding.bind(inflated)
    }
}
