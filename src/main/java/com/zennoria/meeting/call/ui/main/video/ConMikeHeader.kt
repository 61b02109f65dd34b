package com.zennoria.meeting.call.ui.main.video

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zennoria.meeting.call.ui.MeetingViewModel

/**
 * The first row of the members' grid: it keeps the room that the speakers' view takes (at most the
 * height given), and that view, laid over the grid, moves with it as the grid scrolls.
 */
class ConMikeHeader(context: Context, private val videoFullView: View) : View(context) {

    init {
        layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        val grid = (parent as? RecyclerView)?.layoutManager as? GridLayoutManager ?: return
        grid.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int) = if (position == 0) grid.spanCount else 1
        }
    }

    fun setup(viewModel: MeetingViewModel, owner: LifecycleOwner, maxHeight: Int) {
        videoFullView.addOnLayoutChangeListener { view, _, _, _, _, _, _, _, _ ->
            val height = if (view.isShown) minOf(view.height, maxHeight) else 0
            if (layoutParams.height != height) {
                layoutParams = layoutParams.apply { this.height = height }
            }
        }
        viewTreeObserver.addOnPreDrawListener {
            videoFullView.translationY = if (isAttachedToWindow) top.toFloat() else -videoFullView.height.toFloat()
            true
        }
    }
}
