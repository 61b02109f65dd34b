/*
 * Renders tiled, slightly tilted watermark text into bitmaps and keeps up to ten results in an LRU
 * cache keyed by texts, color and size. createBitmap returns the cached bitmap when one exists;
 * otherwise it measures each text, draws rows of cycling texts on a rotated canvas and caches the
 * result. The paint color drops textColor's alpha, leaving transparency to whoever draws the
 * bitmap.
 */
package com.galvonex.ui.view

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import com.melvenix.android.config.MelvenixApplication
import android.util.LruCache
import common.DensityUtils

object WatermarkBitmapFactory {

    private val cache = LruCache<String, Bitmap>(10)

    private fun buildKey(
        markTexts: Array<String>, textColor: Int, width: Int, height: Int
    ): String {
        val key = StringBuilder()
        // contentToString lists the texts in order, so the same texts in another order form a
        // different key.
        key.append(markTexts.contentToString())
            .append(textColor)
            .append(width)
            .append(height)
        return key.toString()
    }


    fun createBitmap(
        markTexts: Array<String>, textColor: Int, width: Int, height: Int
    ): Bitmap? {
        val key = buildKey(markTexts, textColor, width, height)
        if (cache.get(key) == null) {

            var mPaint = Paint(Paint.ANTI_ALIAS_FLAG)
            mPaint.strokeWidth = 1f
            mPaint.style = Paint.Style.FILL
            mPaint.color = Color.rgb(
                Color.red(textColor),
                Color.green(textColor),
                Color.blue(
                    textColor
                )
            )

            mPaint.xfermode = null
            mPaint.textSize = DensityUtils.dip2px(
                MelvenixApplication.getAppContext(),
                15f
            ).toFloat()

            // vist is the spacing between rows and hist the gap between neighbouring texts in a
            // row.
            val vist = DensityUtils.dip2px(
                MelvenixApplication.getAppContext(),
                80f
            )

            val hist = DensityUtils.dip2px(
                MelvenixApplication.getAppContext(),
                50f
            )

            val textWidths = FloatArray(markTexts.size)
            var i = 0
            val size = markTexts.size
            while (i < size) {
                textWidths[i] = mPaint.measureText(markTexts[i])
                i++
            }

            var bitmap: Bitmap? = null
            try {
                bitmap = Bitmap.createBitmap(
                    width, height, Bitmap.Config.ARGB_4444
                )
                var canvas = Canvas(bitmap)
                canvas.rotate(-6.0f)

                // Rows start at a tenth of the height and step by vist; with height 1000 px and
                // vist 240 px they sit at 100, 340, 580 and 820.
                var y = height / 10
                var loopCount = 0
                while (y <= height) {
                    // Every second row starts shifted right by the first text's width so texts
                    // stagger between rows; this reads markTexts[0], so at least one text is
                    // required.
                    var x = -width + loopCount++ % 2 * mPaint.measureText(markTexts[0])
                    var index = 0
                    while (x < width) {
                        canvas.drawText(markTexts[index % markTexts.size], x, y.toFloat(), mPaint)
                        x += hist + textWidths[index % markTexts.size]
                        index++
                    }
                    y += vist
                }
                canvas.save()
            } catch (e: OutOfMemoryError) {
                if (bitmap != null && !bitmap.isRecycled) {
                    bitmap.recycle()
                    bitmap = null
                }
            }

            if (null != bitmap) {
                cache.put(key, bitmap)
            }
            return bitmap
        }

        return cache.get(key)
    }
}
