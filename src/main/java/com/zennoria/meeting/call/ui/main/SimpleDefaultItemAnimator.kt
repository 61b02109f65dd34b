/*
 * RecyclerView item animator that logs each animation callback and keeps a set of adapter
 * positions it treats as animating, which callers can query through isPositionAnimating. Positions
 * enter the set when an add, move or remove animation starts, or when onAnimationStarted fires.
 * They leave it in onAnimationFinished. Change callbacks are only logged and never touch the set.
 */
package com.zennoria.meeting.call.ui.main

import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.RecyclerView
import logging.Logger

class SimpleDefaultItemAnimator : DefaultItemAnimator() {

    private val logTag = SimpleDefaultItemAnimator::class.java.simpleName
    /**
     * Because this is a set, a position added by several start callbacks is stored once and
     * cleared by a single finish.
     */
    private val animatingPositions = mutableSetOf<Int>()

    fun isPositionAnimating(position: Int): Boolean {
        return animatingPositions.contains(position)
    }

    override fun onAddStarting(holder: RecyclerView.ViewHolder?) {
        super.onAddStarting(holder)
        Logger.e(logTag, "onAddStarting : ${holder?.adapterPosition}")
        // A null holder adds nothing; the move and remove callbacks use the same guard.
        holder?.run {
            animatingPositions.add(adapterPosition)
        }
    }

    override fun onAnimationFinished(viewHolder: RecyclerView.ViewHolder) {
        super.onAnimationFinished(viewHolder)
        Logger.e(logTag, "onAnimationFinished : ${viewHolder.adapterPosition}")
        animatingPositions.remove(viewHolder.adapterPosition)
    }

    override fun onAnimationStarted(viewHolder: RecyclerView.ViewHolder) {
        super.onAnimationStarted(viewHolder)
        Logger.e(logTag, "onAnimationStarted : ${viewHolder.adapterPosition}")
        animatingPositions.add(viewHolder.adapterPosition)
    }

    /**
     * Change animations are only logged; a changing position is added only through
     * onAnimationStarted.
     */
    override fun onChangeFinished(holder: RecyclerView.ViewHolder?, oldItem: Boolean) {
        super.onChangeFinished(holder, oldItem)
        Logger.e(logTag, "onChangeFinished : ${holder?.adapterPosition} oldItem=$oldItem")
    }

    override fun onChangeStarting(holder: RecyclerView.ViewHolder?, oldItem: Boolean) {
        super.onChangeStarting(holder, oldItem)
        Logger.e(logTag, "onChangeStarting : ${holder?.adapterPosition} oldItem=$oldItem")
    }

    override fun onMoveStarting(holder: RecyclerView.ViewHolder?) {
        super.onMoveStarting(holder)
        Logger.e(logTag, "onMoveStarting : ${holder?.adapterPosition}")
        holder?.run {
            animatingPositions.add(adapterPosition)
        }
    }

    override fun onRemoveStarting(holder: RecyclerView.ViewHolder?) {
        super.onRemoveStarting(holder)
        Logger.e(logTag, "onRemoveStarting : ${holder?.adapterPosition}")
        holder?.run {
            animatingPositions.add(adapterPosition)
        }

    }
}
