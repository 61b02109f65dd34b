/*
 * Feeds every touch event the list sees into one GestureDetector. The detector finds the row under
 * a single tap or a long press and passes that row's view holder to the abstract callbacks.
 */
package com.galvonex.newappcenter.adapter

import android.view.GestureDetector
import android.view.MotionEvent
import androidx.recyclerview.widget.RecyclerView

/**
 * Tells a tap and a long press on a row of the given list, with the row's view holder.
 */
abstract class OnRecyclerItemClickListener(private val recyclerView: RecyclerView) : RecyclerView.OnItemTouchListener {

    private val gestureDetector = GestureDetector(recyclerView.context, object : GestureDetector.SimpleOnGestureListener() {
        override fun onSingleTapUp(e: MotionEvent): Boolean {
            // A tap on empty space, with no row under it, finds no child, so no callback runs.
            recyclerView.findChildViewUnder(e.x, e.y)?.let { onItemClick(recyclerView.getChildViewHolder(it)) }
            return true
        }

        override fun onLongPress(e: MotionEvent) {
            recyclerView.findChildViewUnder(e.x, e.y)?.let { onItemLongClick(recyclerView.getChildViewHolder(it)) }
        }
    })

    abstract fun onItemClick(viewHolder: RecyclerView.ViewHolder)

    abstract fun onItemLongClick(viewHolder: RecyclerView.ViewHolder)

    override fun onInterceptTouchEvent(rv: RecyclerView, e: MotionEvent): Boolean {
        gestureDetector.onTouchEvent(e)
        // Returning false leaves the gesture with the list and its rows, so scrolling and the
        // rows' own clicks keep working while the detector only watches.
        return false
    }

    override fun onTouchEvent(rv: RecyclerView, e: MotionEvent) {
        gestureDetector.onTouchEvent(e)
    }

    override fun onRequestDisallowInterceptTouchEvent(disallowIntercept: Boolean) {
    }
}
