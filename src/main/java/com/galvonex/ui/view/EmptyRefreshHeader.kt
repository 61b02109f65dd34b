package com.galvonex.ui.view

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import com.scwang.smartrefresh.layout.constant.RefreshState
import com.scwang.smartrefresh.layout.constant.SpinnerStyle
import oe.g_2
import oe.i_2
import oe.j_2

/**
 * A refresh header that draws nothing itself. It only forwards drag progress to onHeaderListener.
 */
@SuppressLint("RestrictedApi")
class EmptyRefreshHeader @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs), g_2 {

    /**
     * While this is null, pull and release progress is dropped.
     */
    var onHeaderListener: OnHeaderListener? = null

    interface OnHeaderListener {
        fun onPulling(percent: Float, offset: Int, headerHeight: Int, extendHeight: Int)
        fun onReleasing(percent: Float, offset: Int, headerHeight: Int, extendHeight: Int)
    }

    /**
     * The view added to the refresh layout is this empty FrameLayout.
     */
    override fun getView(): View {
        return this
    }

    override fun getSpinnerStyle(): SpinnerStyle {
        // Translate style moves the header together with the content instead of leaving it fixed
        // behind.
        return SpinnerStyle.Translate
    }

    override fun n(): Boolean {
        return false
    }

    override fun s(refreshLayout: j_2, success: Boolean): Int {
        return 0
    }

    override fun setPrimaryColors(vararg colors: Int) {}

    override fun j(
        refreshLayout: j_2?,
        oldState: RefreshState?,
        newState: RefreshState?
    ) {
    }

    /**
     * Forwards pull progress unchanged to onPulling.
     */
    override fun a(percent: Float, offset: Int, headerHeight: Int, extendHeight: Int) {
        onHeaderListener?.onPulling(percent, offset, headerHeight, extendHeight)
    }

    /**
     * Forwards release progress unchanged to onReleasing.
     */
    override fun b(percent: Float, offset: Int, headerHeight: Int, extendHeight: Int) {
        onHeaderListener?.onReleasing(percent, offset, headerHeight, extendHeight)
    }

    override fun c(kernel: i_2, height: Int, extendHeight: Int) {

    }

    override fun l(refreshLayout: j_2?, height: Int, extendHeight: Int) {

    }

    override fun h(refreshLayout: j_2, height: Int, extendHeight: Int) {

    }

    override fun m(percent: Float, offset: Int, headerHeight: Int) {

    }

}
