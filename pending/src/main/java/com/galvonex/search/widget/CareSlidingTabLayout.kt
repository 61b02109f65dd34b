/*
 * A SlidingTabLayout variant that changes its sizing only when ICareService reports it is enabled.
 * Each constructor runs the parent constructor first, then reads the current tab padding and
 * rescales it through toCareSize and dip2px. Child layout params are always passed through
 * assistGenerateCareLayout.
 */
package com.galvonex.search.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import bi.assistGenerateCareLayout
import bi.toCareSize
import common.DensityUtils
import com.flyco.tablayout.SlidingTabLayout
import com.galvonex.care.service.ICareService

class CareSlidingTabLayout : SlidingTabLayout {

    constructor(context: Context?) : super(context) {
        // The flag is read only once, at construction, so changing it later does not rescale a
        // layout that already exists.
        if (!ICareService.getCareService().isEnable) return
        val tabPadding = getTabPadding()
        // A padding of zero or less is left as it is, and only a positive value is rescaled.
        if (tabPadding > 0) {
            setTabPadding(convertMarginToPx(tabPadding))
        }
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        if (!ICareService.getCareService().isEnable) return
        val tabPadding = getTabPadding()
        if (tabPadding > 0) {
            setTabPadding(convertMarginToPx(tabPadding))
        }
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        if (!ICareService.getCareService().isEnable) return
        val tabPadding = getTabPadding()
        if (tabPadding > 0) {
            setTabPadding(convertMarginToPx(tabPadding))
        }
    }


    override fun generateLayoutParams(attrs: AttributeSet?): FrameLayout.LayoutParams {
        // The parent builds the params first, and the helper then receives this view, the attrs
        // and those params; the cast throws a ClassCastException if the helper returns any other
        // LayoutParams type.
        val finalLayout = assistGenerateCareLayout(this, attrs, super.generateLayoutParams(attrs))
        return finalLayout as FrameLayout.LayoutParams
    }


    /**
     * The value goes through toCareSize first, and dip2px then converts that result using this
     * view's context.
     */
    private fun convertMarginToPx(padding: Float): Float {
        return DensityUtils.dip2px(context, padding.toCareSize())
    }
}
