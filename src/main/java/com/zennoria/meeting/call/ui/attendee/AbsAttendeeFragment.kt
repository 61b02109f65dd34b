/*
 * Base fragment for attendee lists that inflates a shared layout, puts an adapter built by the
 * subclass into the RecyclerView and registers itself as the load-more listener. The binding and
 * LoadMoreAssist belong to one view and are cleared in onDestroyView. The adapter and the
 * AttendeeViewModel taken from the activity last as long as the fragment. onViewCreated shows
 * either the action layout or the no-action layout, depending on whether the meeting is live and
 * live is supported. A click on either one refreshes the view model's social adapter with the
 * subclass's isActionVisible flag.
 */
package com.zennoria.meeting.call.ui.attendee

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.galvonex.common.ui.adapter.recyclerview.MultiItemTypeAdapter
import com.galvonex.utils.onClick
import com.zennoria.meeting.call.databinding.MeetingFraAttendeeBinding
import com.zennoria.meeting.call.helper.MeetingHelper
import com.zennoria.meeting.call.request.MeetingUserStatusModel
import com.zennoria.meeting.call.ui.child.ChildMeetingViewModel
import com.zennoria.meeting.call.ui.widget.PressAlphaRoundTextView
import loadmore.LoadMoreAssist

abstract class AbsAttendeeFragment : Fragment(), LoadMoreAssist.Listener {

    companion object {
        private fun onNonLiveActionClick(holder: AbsAttendeeFragment) {
            holder.attendeeViewModel.getSocialAdapter2().refresh(holder.isActionVisible())
        }

        private fun onLiveActionClick(holder: AbsAttendeeFragment) {
            holder.attendeeViewModel.getSocialAdapter2().refresh(holder.isActionVisible())
        }
    }

    protected abstract fun isActionVisible(): Boolean

    private var binding: MeetingFraAttendeeBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView; reading it outside that window throws.
     */
    protected val rootBinding: MeetingFraAttendeeBinding
        get() = binding!!
    protected val tvAction: PressAlphaRoundTextView
        get() = rootBinding.meetingFraAttendeeAction
    protected val attendeeViewModel: AttendeeViewModel by lazy {
        ChildMeetingViewModel.create(activity!!, AttendeeViewModel::class.java)
    }
    private val userAdapter by lazy {
        createUserAdapter()
    }
    private var loadMoreAssistHolder: LoadMoreAssist? = null
    /**
     * The first read after each view creation builds the LoadMoreAssist and binds it to the
     * current load-more layout and the long-lived adapter.
     */
    protected val loadMoreAssist: LoadMoreAssist
        get() = loadMoreAssistHolder
            ?: LoadMoreAssist(rootBinding.loadMoreLayout, userAdapter).also { loadMoreAssistHolder = it }

    protected abstract fun createUserAdapter(): MultiItemTypeAdapter<MeetingUserStatusModel>

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = MeetingFraAttendeeBinding.inflate(inflater, container, false)
        return rootBinding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clearing both lets the next view build new objects instead of reusing ones tied to the
        // destroyed layout.
        binding = null
        loadMoreAssistHolder = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        rootBinding.recyclerView.adapter = userAdapter
        //设置加载更多的监听
        loadMoreAssist.setListener(this)
        // The action path needs both a non-live meeting and live support; any other case shows the
        // no-action layout.
        if (!attendeeViewModel.meetingCtoModel.isLiveMeeting() && MeetingHelper.getInstance().isSupportLive()) {
            tvAction.visibility = View.VISIBLE
            rootBinding.actionLayout.visibility = View.VISIBLE
            rootBinding.noActionLayout.visibility = View.GONE
            rootBinding.actionLayout.onClick {
                onLiveActionClick(this)
            }
        } else {
            tvAction.visibility = View.GONE
            rootBinding.actionLayout.visibility = View.GONE
            rootBinding.noActionLayout.visibility = View.VISIBLE
            rootBinding.noActionLayout.onClick {
                onNonLiveActionClick(this)
            }
        }
    }


}
