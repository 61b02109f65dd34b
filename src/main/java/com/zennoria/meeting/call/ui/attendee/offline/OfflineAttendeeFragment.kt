/*
 * Shows the invited members who have not joined, in the shared attendee list with the action
 * button hidden. Each emission of the offline data replaces the adapter's whole list and updates
 * the load-more helper with whether more pages remain. Reaching the end of the list asks the view
 * model for the next page.
 */
package com.zennoria.meeting.call.ui.attendee.offline

import android.os.Bundle
import android.view.View
import com.galvonex.common.ui.adapter.recyclerview.MultiItemTypeAdapter
import com.zennoria.meeting.call.request.MeetingUserStatusModel
import com.zennoria.meeting.call.ui.attendee.AbsAttendeeFragment
import com.zennoria.meeting.call.ui.attendee.AttendeeAdapter
import app.meeting.offline.OfflineDiffCallbackFactory

/**
 * The members invited who have not joined, a page at a time.
 */
class OfflineAttendeeFragment : AbsAttendeeFragment() {

    companion object {
        fun newInstance() = OfflineAttendeeFragment()
    }

    /**
     * Built lazily because requireContext needs the fragment attached; the host id is read from
     * the view model on every bind.
     */
    private val adapter by lazy { AttendeeAdapter(requireContext(), OfflineDiffCallbackFactory()) { attendeeViewModel.meetingCtoModel.hostUserId } }

    override fun isActionVisible(): Boolean = false

    override fun createUserAdapter(): MultiItemTypeAdapter<MeetingUserStatusModel> = adapter

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        attendeeViewModel.getOfflineLiveData().observeData(viewLifecycleOwner) {
            adapter.setAttendees(it.items)
            loadMoreAssist.setLoadState(false, it.hasMore, it.items.isEmpty())
            loadMoreAssist.loadMoreComplete()
        }
        attendeeViewModel.refresh()
    }

    override fun onLoadMore() {
        attendeeViewModel.reloadOffline()
    }
}
