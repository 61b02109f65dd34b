/*
 * Builds its grid in attach, and each call adds another RecyclerView, so it is meant to be called
 * once. Each emission of the speaker list refills speakers in place, resizes the tiles and rebinds
 * every tile. It then hides or shows root, not this layout.
 */
package com.zennoria.meeting.call.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zennoria.meeting.call.request.MeetingUserStatusModel
import com.zennoria.meeting.call.ui.MeetingViewModel
import com.zennoria.meeting.call.ui.main.video.MainConMikeAdapter

/**
 * The speakers of the meeting (those connected with their microphone) above the members' grid,
 * two to a row, their tiles square; hidden while nobody speaks.
 */
class MeetingVideoFullLayout(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {

    private val speakers = ArrayList<MeetingUserStatusModel>()
    /**
     * The adapter shares the speakers list, so that list is refilled in place rather than
     * replaced.
     */
    private val adapter = MainConMikeAdapter(context, speakers)

    fun attach(root: View, owner: LifecycleOwner, viewModel: MeetingViewModel) {
        addView(RecyclerView(context).also {
            it.layoutManager = GridLayoutManager(context, 2)
            it.adapter = adapter
        }, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        viewModel.getMeetingLiveData().getConMikeListData().observeData(owner) {
            speakers.clear()
            speakers.addAll(it)
            // Each tile gets half the screen width for the two columns; for example, a 1080 px
            // wide screen gives 540 px tiles.
            adapter.setAvatarSize(resources.displayMetrics.widthPixels / 2)
            adapter.notifyDataSetChanged()
            root.visibility = if (it.isEmpty()) View.GONE else View.VISIBLE
        }
    }
}
