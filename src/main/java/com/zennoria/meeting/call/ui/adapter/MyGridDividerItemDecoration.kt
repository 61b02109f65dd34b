package com.zennoria.meeting.call.ui.adapter

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Spaces a grid of spanCount columns: space at its sides, divider between columns, verticalMargin
 * between rows and topMargin above the first. With the divider rule 1 the first item is a header
 * across the grid and is not spaced.
 */
class MyGridDividerItemDecoration(
    private val divider: Int,
    private val space: Int,
    private val verticalMargin: Int,
    private val topMargin: Int,
    private val spanCount: Int
) : RecyclerView.ItemDecoration() {

    private var headerCount = 0

    fun setDividerRule(rule: Int) {
        headerCount = rule
    }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view) - headerCount
        if (position < 0) {
            return
        }
        val column = position % spanCount
        // Each column gives up the same width: the sides' space and the dividers shared out.
        val total = space * 2 + divider * (spanCount - 1)
        val each = total / spanCount
        outRect.left = space + column * (divider - each)
        outRect.right = each - outRect.left
        outRect.top = if (position < spanCount) topMargin else verticalMargin
    }
}
