/*
 * Adjusts views and layout params for care mode, the enlarged display setting held by CareManager,
 * using CareModeView XML attributes. readZoom, reached through sizeZoom and textSizeZoom, turns a
 * declared zoom attribute into a factor for the current care state and level. assistViewPadding
 * and assistGenerateCareLayoutParams read per-side flags from the same styleable and send
 * unflagged paddings and margins through revertInt. Explicit care margins from getMargin then
 * override the margin result. The class is its own service: newService returns this, and
 * revertValue and revertDimensionPixelSize rescale numbers from a given zoom to
 * CareManager.currentZoom().
 */
package com.galvonex.care

import android.content.Context
import android.content.res.Resources
import android.content.res.TypedArray
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import careres.CareModeViewStyleable
import care.ICareActivity
import careutil.revertInt
import careutil.scaleInt
import caremode.CareManager
import com.galvonex.android.service.base.IYzjProvider
import com.galvonex.care.service.ICareHelpService
import com.galvonex.care.service.ICareService
import logging.Logger

class CareHelpProvider : IYzjProvider<ICareHelpService>, ICareHelpService {
    /**
     * Simple class name, used as the Logger tag for this provider's messages.
     */
    private val tag: String = CareHelpProvider::class.java.simpleName

    /**
     * The side indices below address the four-element flag and margin arrays in assistViewPadding
     * and assistGenerateCareLayoutParams.
     */
    companion object {

        //左上右下
        private const val LEFT = 0
        private const val TOP = 1
        private const val RIGHT = 2
        private const val BOTTOM = 3

        /**
         * Returns null when the base attribute is absent or not positive, so callers leave sizes
         * alone. With care opened, the base factor is used as is. Otherwise, if the middle
         * attribute exists, levels up to 2 use the small attribute (default 1.0), levels below 5
         * use the middle one (default 1.1), and higher levels use the base. Without a middle
         * attribute, the factor grows linearly with level: base 1.5 at level 3 gives 1 + 0.5 / 5 *
         * 2 = 1.2, level 1 gives 1.0 and level 6 gives 1.5.
         */
        private fun readZoom(
            typedArray: TypedArray,
            careSizeZoomStyleable: Int,
            middleStyleable: Int,
            smallStyleable: Int
        ): Float? {
            return typedArray.takeIf { it.hasValue(careSizeZoomStyleable) }
                ?.getFloat(careSizeZoomStyleable, 0f)?.takeIf { it > 0f }?.run {
                    if (CareManager.isCareOpened()) {
                        this
                    } else if (typedArray.hasValue(middleStyleable)) {
                        if (CareManager.careLevel() <= 2) { //超小
                            typedArray.getFloat(
                                smallStyleable,
                                1.0f
                            )
                        } else if (CareManager.careLevel() < 5) {
                            typedArray.getFloat(
                                middleStyleable,
                                1.1f
                            )
                        } else {
                            this
                        }
                    } else {
                        1.0f + (this - 1.0f) / 5 * (CareManager.careLevel() - 1)
                    }
                }
        }

        /**
         * Zoom factor for view width and height; assistGenerateCareLayoutParams applies it to
         * positive layout sizes.
         */
        fun sizeZoom(typedArray: TypedArray): Float? {
            return readZoom(
                typedArray,
                CareModeViewStyleable.CareModeView_careSizeZoom,
                CareModeViewStyleable.CareModeView_careMiddleSizeZoom,
                CareModeViewStyleable.CareModeView_careSmallSizeZoom
            )
        }

        /**
         * Text counterpart of sizeZoom, built from the text-size attribute triple.
         */
        fun textSizeZoom(typedArray: TypedArray): Float? {
            return readZoom(
                typedArray,
                CareModeViewStyleable.CareModeView_careTextSizeZoom,
                CareModeViewStyleable.CareModeView_careMiddleTextSizeZoom,
                CareModeViewStyleable.CareModeView_careSmallTextSizeZoom
            )
        }

    }


    /**
     * Skips views whose context is not a care-enabled ICareActivity. When the attributes set
     * carePaddingZoom, which defaults to true for an ImageView, the padding is left as is.
     * Otherwise each side flagged in XML keeps its current value and the rest go through
     * revertPadding. With a null attribute set no side is flagged, so every positive side is
     * reverted.
     */
    override fun assistViewPadding(view: View, set: AttributeSet?) {
        if (!isCareEnable(view)) {
            return
        }
        val needAssistPaddings = arrayListOf(false, false, false, false)
        set?.run {
            view.context.obtainStyledAttributes(set, CareModeViewStyleable.CareModeView).run {

                if (this.getBoolean(
                        CareModeViewStyleable.CareModeView_carePaddingZoom,
                        view is ImageView
                    )
                ) {
                    // Recycled here because this return skips the recycle at the end of the block.
                    this.recycle()
                    Logger.e(tag, "assistViewPadding : carePaddingZoom")
                    return
                }

                needAssistPaddings[LEFT] = this.getBoolean(
                    CareModeViewStyleable.CareModeView_carePaddingStartZoom,
                    false
                )

                needAssistPaddings[TOP] = this.getBoolean(
                    CareModeViewStyleable.CareModeView_carePaddingTopZoom,
                    false
                )

                needAssistPaddings[RIGHT] = this.getBoolean(
                    CareModeViewStyleable.CareModeView_carePaddingEndZoom,
                    false
                )

                needAssistPaddings[BOTTOM] = this.getBoolean(
                    CareModeViewStyleable.CareModeView_carePaddingBottomZoom,
                    false
                )

                this.recycle()
            }
        }
        // Padding is rewritten only when some side is positive, so a view whose padding is all
        // zero or negative is not touched.
        if (view.paddingLeft > 0 || view.paddingTop > 0 || view.paddingRight > 0 || view.paddingBottom > 0) {
            view.setPadding(
                if (needAssistPaddings[LEFT]) view.paddingLeft else revertPadding(view.paddingLeft),
                if (needAssistPaddings[TOP]) view.paddingTop else revertPadding(view.paddingTop),
                if (needAssistPaddings[RIGHT]) view.paddingRight else revertPadding(view.paddingRight),
                if (needAssistPaddings[BOTTOM]) view.paddingBottom else revertPadding(view.paddingBottom),
            )
        }
    }

    // Non-positive padding is kept, positive padding is reverted
    private fun revertPadding(padding: Int): Int {
        return padding.takeIf { it <= 0 } ?: padding.revertInt()
    }


    /**
     * Returns 0 when the auto attribute is absent, even if a forever value is set. Otherwise the
     * result is the auto size in pixels plus the forever size passed through revertInt, with 0
     * used for a missing forever value.
     */
    private fun getMargin(
        typedArray: TypedArray,
        careMarginAutoStyleable: Int,
        careMarginForeverStyleable: Int,
    ): Int {
        if (typedArray.hasValue(careMarginAutoStyleable)) {
            val careMargin = typedArray.getDimensionPixelSize(
                careMarginAutoStyleable,
                0
            )
            val careMarginForever = typedArray.getDimensionPixelSize(
                careMarginForeverStyleable,
                0
            ).revertInt()
            return careMargin + careMarginForever
        }
        return 0
    }

    /**
     * Does nothing unless CareManager reports care enabled. When a context and attributes are
     * available, it scales positive width and height by sizeZoom; MATCH_PARENT and WRAP_CONTENT
     * are negative and stay unchanged. If careMarginZoom is true, it returns right after that
     * scaling and leaves the margins untouched. Otherwise unflagged margins are reverted and
     * relative start and end are synced from them. Any non-zero getMargin result then replaces its
     * side, so a configured sum of 0 cannot override.
     */
    override fun <T : ViewGroup.MarginLayoutParams> assistGenerateCareLayoutParams(
        viewGroup: ViewGroup,
        attrs: AttributeSet?,
        layoutParams: T
    ): T {
        if (!CareManager.isEnable()) {
            return layoutParams
        }
        val apiMargins = intArrayOf(0, 0, 0, 0)
        val needAssistMargins = booleanArrayOf(false, false, false, false)
        // With null attributes no flag is read, so all four margins below are reverted.
        viewGroup.context?.takeIf { attrs != null }?.run {
            obtainStyledAttributes(attrs, CareModeViewStyleable.CareModeView)?.run careModeViewRun@{
                sizeZoom(this)?.apply {
                    if (layoutParams.width > 0) {
                        layoutParams.width = layoutParams.width.scaleInt(this)
                    }
                    if (layoutParams.height > 0) {
                        layoutParams.height = layoutParams.height.scaleInt(this)
                    }
                }
                if (this@careModeViewRun.getBoolean(
                        CareModeViewStyleable.CareModeView_careMarginZoom, false
                    )
                ) {
                    // Recycled before returning because the later recycle would be skipped.
                    recycle()
                    return layoutParams
                }
                //不缩放margin
                needAssistMargins[LEFT] = getBoolean(
                    CareModeViewStyleable.CareModeView_careMarginStartZoom,
                    false
                )
                needAssistMargins[TOP] =
                    getBoolean(CareModeViewStyleable.CareModeView_careMarginTopZoom, false)
                needAssistMargins[RIGHT] =
                    getBoolean(CareModeViewStyleable.CareModeView_careMarginEndZoom, false)
                needAssistMargins[BOTTOM] =
                    getBoolean(CareModeViewStyleable.CareModeView_careMarginBottomZoom, false)

                apiMargins[LEFT] = getMargin(
                    this@careModeViewRun,
                    CareModeViewStyleable.CareModeView_careMarginStartAuto,
                    CareModeViewStyleable.CareModeView_careMarginStartForever
                )
                apiMargins[TOP] = getMargin(
                    this@careModeViewRun,
                    CareModeViewStyleable.CareModeView_careMarginTopAuto,
                    CareModeViewStyleable.CareModeView_careMarginTopForever
                )
                apiMargins[RIGHT] = getMargin(
                    this@careModeViewRun,
                    CareModeViewStyleable.CareModeView_careMarginEndAuto,
                    CareModeViewStyleable.CareModeView_careMarginEndForever
                )
                apiMargins[BOTTOM] = getMargin(
                    this@careModeViewRun,
                    CareModeViewStyleable.CareModeView_careMarginBottomAuto,
                    CareModeViewStyleable.CareModeView_careMarginBottomForever
                )

                recycle()
            }
        }


        // Each unflagged side goes through revertInt whatever its sign.
        if (!needAssistMargins[LEFT]) {
            layoutParams.leftMargin = layoutParams.leftMargin.revertInt()
        }
        if (!needAssistMargins[TOP]) {
            layoutParams.topMargin = layoutParams.topMargin.revertInt()
        }
        if (!needAssistMargins[RIGHT]) {
            layoutParams.rightMargin = layoutParams.rightMargin.revertInt()
        }
        if (!needAssistMargins[BOTTOM]) {
            layoutParams.bottomMargin = layoutParams.bottomMargin.revertInt()
        }

        // Start and end take the already reverted left or right margin when it is positive;
        // otherwise the existing start or end margin is reverted itself. Top and bottom have no
        // relative counterpart.
        if (layoutParams.isMarginRelative) {
            val tempLeftMargin = layoutParams.leftMargin
            val tempRightMargin = layoutParams.rightMargin
            if (!needAssistMargins[LEFT]) {
                layoutParams.marginStart =
                    tempLeftMargin.takeIf { it > 0 } ?: layoutParams.marginStart.revertInt()
            }
            if (!needAssistMargins[RIGHT]) {
                layoutParams.marginEnd =
                    tempRightMargin.takeIf { it > 0 } ?: layoutParams.marginEnd.revertInt()
            }
        }
        // Explicit care margins are applied last, so they win over the reversion above. Left and
        // right also overwrite start and end, so relative layout sees the same value.
        if (apiMargins[LEFT] != 0) {
            Logger.e(tag, " 配置了careMargin LEFT=${apiMargins[LEFT]}")
            layoutParams.leftMargin = apiMargins[LEFT]
            layoutParams.marginStart = apiMargins[LEFT]
        }
        if (apiMargins[TOP] != 0) {
            Logger.e(tag, " 配置了careMargin TOP=${apiMargins[TOP]}")
            layoutParams.topMargin = apiMargins[TOP]
        }
        if (apiMargins[RIGHT] != 0) {
            Logger.e(tag, " 配置了careMargin RIGHT=${apiMargins[RIGHT]}")
            layoutParams.rightMargin = apiMargins[RIGHT]
            layoutParams.marginEnd = apiMargins[RIGHT]
        }
        if (apiMargins[BOTTOM] != 0) {
            Logger.e(tag, " 配置了careMargin BOTTOM=${apiMargins[BOTTOM]}")
            layoutParams.bottomMargin = apiMargins[BOTTOM]
        }
        return layoutParams
    }

    /**
     * True only when the care service is enabled and the view's context is an ICareActivity whose
     * skipCareService() returns false. Any other context yields null, which fails the == false
     * test.
     */
    override fun isCareEnable(view: View): Boolean {
        return ICareService.instance()
            .isEnable() && (view.context as? ICareActivity)?.skipCareService() == false
    }

    /**
     * Rescales a value measured at zoom to the current zoom: 30 at zoom 1.0 with current zoom 1.5
     * becomes 30 * 1.0 / 1.5 = 20. Zero and an unchanged zoom return the input directly.
     */
    override fun revertValue(value: Float, zoom: Float): Float {
        return if (zoom == CareManager.currentZoom() || value == 0f) value else {
            value * zoom / CareManager.currentZoom()
        }
    }

    /**
     * Same rescaling for integers. toInt() truncates toward zero, so 25 at zoom 1.0 with current
     * zoom 1.5 gives 16.66 and returns 16.
     */
    override fun revertValue(value: Int, zoom: Float): Int {
        return if (zoom == CareManager.currentZoom() || value == 0) value else {
            (value * zoom / CareManager.currentZoom()).toInt()
        }
    }

    override fun getServiceName(): String {
        return "ICareHelpService"
    }

    override fun applyOptions(context: Context?) {
    }

    /**
     * The provider object itself serves as the service, so every call returns the same instance.
     */
    override fun newService(context: Context?): ICareHelpService {
        return this
    }

    /**
     * Reads the dimension in pixels from the given resources and rescales it from zoom through
     * revertValue.
     */
    override fun revertDimensionPixelSize(
        resources: Resources,
        dimenRes: Int,
        zoom: Float
    ): Int {
        return revertValue(resources.getDimensionPixelSize(dimenRes), zoom)
    }
}
