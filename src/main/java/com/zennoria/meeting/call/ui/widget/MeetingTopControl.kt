/*
 * Shows the meeting title. With followTitle, it observes the view model's title for the owner's
 * lifetime; otherwise callers set it through setTitle.
 */
package com.zennoria.meeting.call.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.LifecycleOwner
import com.ten.cyzj.R
import com.zennoria.meeting.call.ui.MeetingViewModel

/**
 * The meeting screen's top bar: the meeting's title, kept as it changes.
 */
class MeetingTopControl(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {

    /**
     * Looked up lazily, so it is found after inflation has added the children.
     */
    private val titleView: TextView by lazy { findViewById(R.id.meeting_top_control_title) }

    fun bindMeeting(viewModel: MeetingViewModel, owner: LifecycleOwner, followTitle: Boolean) {
        if (followTitle) {
            viewModel.titleData.observeData(owner) { setTitle(it) }
        }
    }

    fun setTitle(title: String?) {
        titleView.text = title
    }
}
