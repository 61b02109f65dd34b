/*
 * Overlays tappable markers on detected QR codes. showQRCodeLocation clears old markers, shows the
 * overlay and places an arrow view at the scaled mean of each code's result points. Tapping a
 * marker passes its code to QRBizHelper, and tapping the location layout hides the overlay and
 * calls onCancel. showQRCodes follows the same path with no offsets and a scale of 1.
 */
package com.galvonex.scan.helper

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.RelativeLayout
import androidx.fragment.app.FragmentActivity
import bi.assistGenerateCareLayoutParams
import com.ten.cyzj.R
import dt.OnClickCancelListener
import logging.Logger
import hs.Operation
import hs.ResultPoint
import app.util.ext.setOnShakeClickListener
import app.util.ext.setStatusBarMargin

class ScanLocationContainerLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : RelativeLayout(context, attrs) {

    private var locationLayout: View

    private var locationViews: FrameLayout

    private val tag = ScanLocationContainerLayout::class.java.simpleName

    init {
        inflate(context, R.layout.scan_layout_multi_location, this)
        setBackgroundResource(R.color.transparent_color_bg)
        locationLayout = findViewById(R.id.scan_layout_multi_location_layout)
        locationViews = findViewById(R.id.scan_layout_multi_location_views)
        setStatusBarMargin(locationLayout)
        // 消费点击事件
        setOnClickListener {
        }
    }

    /**
     * The value from assistGenerateCareLayoutParams must be a RelativeLayout.LayoutParams, or the
     * cast throws ClassCastException while children are inflated from XML.
     */
    override fun generateLayoutParams(attrs: AttributeSet?): LayoutParams {
        val params: ViewGroup.MarginLayoutParams = assistGenerateCareLayoutParams(attrs, super.generateLayoutParams(attrs))
        return params as LayoutParams
    }

    fun showQRCodeLocation(qrCodeResults: Array<Operation>, offsetTop: Int, offsetStart: Int, bitmapScale: Float
                           , isFromType: String?, onClickCancelListener: OnClickCancelListener) {
        // Clearing first makes a repeated call replace the markers instead of adding to them, and
        // the cancel listener below is set again on each call.
        locationViews.removeAllViews()
        visibility = View.VISIBLE
        Logger.debug(tag, "showQRCodeLocation size=${qrCodeResults.size}")
        locationLayout.setOnShakeClickListener {
            visibility = View.GONE
            onClickCancelListener.onCancel()
        }
        var point: ResultPoint
        var imv: View
        var lp: ViewGroup.MarginLayoutParams
        var x: Float
        var y: Float
        var count: Int = 0
        var widthHeight = resources.getDimensionPixelSize(R.dimen.meeting_dp_40)
        var offset = widthHeight / 2
        qrCodeResults.forEach {
            val code = it
            if (code.qrCodeResultPoints.isNotEmpty()) {
                // Only codes with points are counted, and the fourth such code returns from the
                // whole method, so at most three markers appear.
                if (++count == 4) {
                    return
                }
                x = 0f
                y = 0f
                code.qrCodeResultPoints.forEach {
                    point = it
                    x += point.x
                    y += point.y
                }
                lp = ViewGroup.MarginLayoutParams(widthHeight, widthHeight)
                // The margins centre the marker on the mean point: with points (100,50) and
                // (300,150), scale 2, an 80 px marker (offset 40), offsetStart 10 and offsetTop
                // 20, left is 400*2/2-40-10=350 and top is 200*2/2-40-20=140.
                lp.topMargin = (y * bitmapScale / code.qrCodeResultPoints.size - offset - offsetTop).toInt()
                lp.leftMargin = (x * bitmapScale / code.qrCodeResultPoints.size - offset - offsetStart).toInt()
                imv = inflate(context, R.layout.qrcode_location_arrow_image, null)
                imv.setOnShakeClickListener {
                    // The cast happens at tap time, so the host context must be a
                    // FragmentActivity.
                    QRBizHelper.handleQRCodeResult(context as FragmentActivity, code, isFromType)
                }
                locationViews.addView(imv, lp)
            }
        }
    }

    fun showQRCodes(qrCodeResults: Array<Operation>, isFromType: String?, onClickCancelListener: OnClickCancelListener) {
        showQRCodeLocation(qrCodeResults, 0, 0, 1f, isFromType, onClickCancelListener)
    }

}
