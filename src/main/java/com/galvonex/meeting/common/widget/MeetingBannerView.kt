/*
 * Once attached, the view finds its fragment, gets that fragment's MeetingBannerViewModel,
 * observes its banner state and starts it. show stores each state in entry and rooms and sets text
 * and visibility, and the click handler acts on whichever of those two fields the last state
 * filled.
 */
package com.galvonex.meeting.common.widget

import android.content.Context
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import app.meetingstate.ListState
import com.didi.drouter.annotation.Router
import app.meetingstate.MeetingEntry
import com.galvonex.meeting.common.banner.MeetingBannerViewModel
import com.galvonex.meeting.common.join.IJoinMeeting
import com.galvonex.meeting.common.list.AbsMeetingItem
import com.galvonex.meeting.common.ui.RoomListActivity
import com.melvenix.android.ui.entity.RoomInfo
import com.zennoria.meeting.call.unify.NewMeetingItem
import com.ten.cyzj.R
import com.zennoria.meeting.call.request.MeetingCtoModel
import com.zennoria.meeting.call.unify.RoomTipItem
import com.zennoria.meeting.call.unify.UnifyJoinMeeting
import meetingbanner.IMeetingBanner

/**
 * The banner of the meetings going on, on the page of the fragment that holds it: one meeting is
 * named and a tap joins it; several are counted and a tap lists them; none hides the banner.
 */
@Router(path = "/meeting/view/banner")
class MeetingBannerView(context: Context) : AppCompatTextView(context) {

    private var entry: MeetingEntry? = null
    private var rooms: List<AbsMeetingItem> = emptyList()

    init {
        visibility = View.GONE
        setBackgroundResource(R.color.meeting_theme)
        setTextColor(0xFFFFFFFF.toInt())
        setOnClickListener {
            // The view's context must be a FragmentActivity, or this cast throws on click.
            val activity = context as FragmentActivity
            val meeting = entry
            if (meeting != null) {
                // Only a RoomTipItem carries its room's meeting type; any other entry joins as a
                // video meeting.
                val type = (meeting as? RoomTipItem)?.room?.meetingType ?: MeetingCtoModel.TYPE_VIDEO
                // An entry without a meeting id makes the click do nothing.
                UnifyJoinMeeting(type).join(activity, meeting.getMeetingId() ?: return@setOnClickListener, IJoinMeeting.FromType.OTHER)
            } else {
                // Only NewMeetingItem items carry a room, so other items are dropped before each
                // room is copied into a RoomInfo for the list screen.
                RoomListActivity.start(activity, ArrayList(rooms.mapNotNull { (it as? NewMeetingItem)?.room }
                    .map { RoomInfo(it.roomId, it.title, it.meetingType) }))
            }
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        val fragment = FragmentManager.findFragment<Fragment>(this)
        val viewModel = MeetingBannerViewModel.obtain(fragment)
        // The fragment's view lifecycle owner ends the observation when the fragment's view is
        // destroyed.
        viewModel.getBannerLiveData().observe(fragment.viewLifecycleOwner) { show(it) }
        viewModel.startBanner()
    }

    private fun show(banner: IMeetingBanner) {
        entry = banner as? MeetingEntry
        rooms = (banner as? ListState)?.items ?: emptyList()
        when (banner) {
            is MeetingEntry -> text = (banner as? RoomTipItem)?.room?.title
                ?.let { context.getString(R.string.meeting_banner_one, it) } ?: context.getString(R.string.meeting_banner_going_on)
            is ListState -> text = context.getString(R.string.meeting_banner_count, banner.items.size)
        }
        // A state that is neither MeetingEntry nor ListState hides the banner and leaves its old
        // text in place.
        visibility = if (banner is MeetingEntry || banner is ListState) View.VISIBLE else View.GONE
    }
}
