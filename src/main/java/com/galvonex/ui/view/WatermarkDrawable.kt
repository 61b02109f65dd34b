/*
 * Draws a background color with the shared watermark bitmap on top, sized to the drawable's
 * bounds.
 */
package com.galvonex.ui.view

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.drawable.Drawable
import androidx.annotation.ColorInt

class WatermarkDrawable(
    private val markTexts: Array<String>,
    @ColorInt private val textColor: Int,
    @ColorInt private val bgColor: Int
) :
    Drawable() {

    override fun draw(canvas: Canvas) {
        // right and bottom serve as the size, so bounds are expected to start at 0; zero size or a
        // failed bitmap draws nothing, not even the background.
        val width = bounds.right
        val height = bounds.bottom
        if (width == 0 || height == 0) {
            return
        }

        val mark = WatermarkBitmapFactory.createBitmap(
            markTexts, textColor, width, height
        ) ?: return

        val count = canvas.save()
        canvas.drawColor(bgColor)
        val paint = Paint()
        // Alpha comes from textColor because the bitmap's text is opaque; textColor 0x33FF0000
        // draws it at alpha 51.
        paint.alpha = Color.alpha(textColor)
        canvas.drawBitmap(
            mark, 0f, 0f, paint
        )
        canvas.restoreToCount(count)
    }

    override fun setAlpha(alpha: Int) {}

    override fun setColorFilter(colorFilter: ColorFilter?) {}

    override fun getOpacity(): Int {
        return PixelFormat.TRANSLUCENT
    }
}
