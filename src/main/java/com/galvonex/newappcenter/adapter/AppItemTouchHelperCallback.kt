/*
 * ItemTouchHelper callback that allows dragging up, down, left and right but never swiping. It
 * passes each move's source and target adapter positions to an ItemMoveListener, and the
 * listener's boolean result tells the helper whether the move happened. Long-press drag is turned
 * off, so a drag starts only when the owner calls startDrag.
 */
package com.galvonex.newappcenter.adapter

import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import app.recycler.ItemMoveListener

class AppItemTouchHelperCallback(private val touchHelper: ItemMoveListener) : ItemTouchHelper.Callback() {
    override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {

    }

    override fun isItemViewSwipeEnabled(): Boolean {
        return false
    }

    override fun getMovementFlags(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder): Int {
        val dragFlags = ItemTouchHelper.UP or ItemTouchHelper.DOWN or ItemTouchHelper.LEFT or ItemTouchHelper.RIGHT
        // Zero swipe flags, together with isItemViewSwipeEnabled returning false, means onSwiped
        // is never triggered.
        val swipeFlags = 0
        return makeMovementFlags(dragFlags, swipeFlags)
    }

    override fun onMove(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder, target: RecyclerView.ViewHolder): Boolean {
        return touchHelper.onItemMove(viewHolder.adapterPosition, target.adapterPosition)
    }

    override fun isLongPressDragEnabled(): Boolean {
        return false
    }

}
