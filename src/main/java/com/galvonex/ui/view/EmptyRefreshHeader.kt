/*
 * Acts as an invisible header for a SmartRefreshLayout: it draws nothing itself and only relays
 * drag progress to an optional listener, so a caller can drive its own effect from the pull.
 * Pulling and releasing callbacks are forwarded unchanged to onHeaderListener, and when no
 * listener is set they are dropped. The other header callbacks are left empty.
 */
package com.galvonex.ui.view

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import com.scwang.smartrefresh.layout.api.RefreshHeader
import com.scwang.smartrefresh.layout.api.RefreshKernel
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.constant.RefreshState
import com.scwang.smartrefresh.layout.constant.SpinnerStyle

@SuppressLint("RestrictedApi")
class EmptyRefreshHeader @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs), RefreshHeader {

    var onHeaderListener: OnHeaderListener? = null

    /**
     * Gets its arguments exactly as the refresh layout passes them to the header.
     */
    interface OnHeaderListener {
        fun onPulling(percent: Float, offset: Int, headerHeight: Int, extendHeight: Int)
        fun onReleasing(percent: Float, offset: Int, headerHeight: Int, extendHeight: Int)
    }

    override fun getView(): View {
        return this
    }

    override fun getSpinnerStyle(): SpinnerStyle {
        // Translate makes the header move with the content as it is pulled instead of staying
        // fixed behind it.
        return SpinnerStyle.Translate
    }

    override fun isSupportHorizontalDrag(): Boolean {
        return false
    }

    override fun onFinish(refreshLayout: RefreshLayout, success: Boolean): Int {
        // Returns 0 so no finishing animation time is requested after a refresh ends.
        return 0
    }

    override fun setPrimaryColors(vararg colors: Int) {}

    override fun onStateChanged(
        refreshLayout: RefreshLayout?,
        oldState: RefreshState?,
        newState: RefreshState?
    ) {
    }

    override fun onPulling(percent: Float, offset: Int, headerHeight: Int, extendHeight: Int) {
        onHeaderListener?.onPulling(percent, offset, headerHeight, extendHeight)
    }

    override fun onReleasing(percent: Float, offset: Int, headerHeight: Int, extendHeight: Int) {
        onHeaderListener?.onReleasing(percent, offset, headerHeight, extendHeight)
    }

    override fun onInitialized(kernel: RefreshKernel, height: Int, extendHeight: Int) {

    }

    override fun onReleased(refreshLayout: RefreshLayout?, height: Int, extendHeight: Int) {

    }

    override fun onStartAnimator(refreshLayout: RefreshLayout, height: Int, extendHeight: Int) {

    }

    override fun onHorizontalDrag(percent: Float, offset: Int, headerHeight: Int) {

    }

}
