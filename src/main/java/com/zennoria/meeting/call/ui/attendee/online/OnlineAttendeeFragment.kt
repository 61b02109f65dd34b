/*
 * Shows the members now in the meeting and gives the host actions on them. When the view is
 * created, it sets the action button to mute everyone and routes row taps to the action dialog.
 * Each emission of the online data replaces the adapter's list and updates the load-more helper.
 * Only then does it ask the view model to load all data. Reaching the end of the list reloads the
 * online members.
 */
package com.zennoria.meeting.call.ui.attendee.online

import android.app.Dialog
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.galvonex.common.ui.adapter.recyclerview.MultiItemTypeAdapter
import com.galvonex.utils.onClick
import com.zennoria.meeting.call.request.MeetingUserStatusModel
import com.zennoria.meeting.call.ui.attendee.AbsAttendeeFragment
import com.zennoria.meeting.call.ui.attendee.AttendeeAdapter
import app.meeting.online.OnlineDiffCallbackFactory
import com.zennoria.meeting.call.ui.attendee.action.AttendeeActionAdapter
import com.ten.cyzj.R
import common.ResourceUtils
import fx.AttendeeActionModel

/**
 * The members in the meeting now. The host mutes them all from the action button, and on a
 * member's row mutes or removes them or hands the host role on.
 */
class OnlineAttendeeFragment : AbsAttendeeFragment() {

    companion object {
        fun newInstance() = OnlineAttendeeFragment()
    }

    /**
     * Built lazily because requireContext needs the fragment attached; the host id lambda is read
     * on every bind.
     */
    private val adapter by lazy { AttendeeAdapter(requireContext(), OnlineDiffCallbackFactory()) { attendeeViewModel.meetingCtoModel.hostUserId } }

    override fun isActionVisible(): Boolean = true

    override fun createUserAdapter(): MultiItemTypeAdapter<MeetingUserStatusModel> = adapter

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        tvAction.setText(R.string.meeting_attendee_mute_all)
        tvAction.onClick { attendeeViewModel.muteAll() }
        adapter.setOnItemClickListener(object : MultiItemTypeAdapter.SimpleItemClickListener() {
            override fun onItemClick(view: View, holder: RecyclerView.ViewHolder, position: Int) {
                // adapter.datas is the list setAttendees last installed, so the position picks the
                // member shown in the tapped row.
                showActions(adapter.datas[position])
            }
        })
        attendeeViewModel.getOnlineLiveData().observeData(viewLifecycleOwner) {
            adapter.setAttendees(it.items)
            loadMoreAssist.setLoadState(false, it.hasMore, it.items.isEmpty())
            loadMoreAssist.loadMoreComplete()
        }
        attendeeViewModel.loadAllData()
    }

    /**
     * The host's actions on another member.
     */
    private fun showActions(member: MeetingUserStatusModel) {
        // Only the host gets the dialog, and never for their own row; for anyone else a tap does
        // nothing.
        if (!attendeeViewModel.meetingCtoModel.isMyHostMode || member.isMe) {
            return
        }
        val actionViewModel = attendeeViewModel.getActionViewModel()
        val dialog = Dialog(requireContext())
        // The mute and kick lambdas capture this member, while transferHost is given only the
        // activity.
        val actions = listOf(
            AttendeeActionModel(ResourceUtils.getString(R.string.meeting_attendee_action_mute), R.drawable.meeting_action_mute) {
                actionViewModel.setUserMuted(member.userId, true)
            },
            AttendeeActionModel(ResourceUtils.getString(R.string.meeting_attendee_action_kick), R.drawable.meeting_action_kick) {
                actionViewModel.kickUser(member)
            },
            AttendeeActionModel(ResourceUtils.getString(R.string.meeting_attendee_action_transfer), R.drawable.meeting_action_transfer) {
                actionViewModel.transferHost(activity)
            }
        )
        val actionAdapter = AttendeeActionAdapter(requireContext(), actions)
        actionAdapter.setOnItemClickListener(object : MultiItemTypeAdapter.SimpleItemClickListener() {
            override fun onItemClick(view: View, holder: RecyclerView.ViewHolder, position: Int) {
                // The dialog is dismissed before the action runs; position indexes actions because
                // actionAdapter was built from that same list.
                dialog.dismiss()
                actions[position].action()
            }
        })
        dialog.setTitle(member.personName)
        // The dialog's content is a plain vertical list of the three actions, built in code with
        // no layout file.
        dialog.setContentView(RecyclerView(requireContext()).apply {
            layoutManager = LinearLayoutManager(context)
            this.adapter = actionAdapter
        })
        dialog.show()
    }

    override fun onLoadMore() {
        attendeeViewModel.reloadOnline()
    }
}
