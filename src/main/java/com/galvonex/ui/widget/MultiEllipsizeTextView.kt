/*
 * Shows multi-line text in which each line is shortened on its own to the view's inner width,
 * instead of the text being ellipsized as a whole. Setting content, or a change in measured width,
 * re-runs the split-and-ellipsize pass. Before the first measure showWidth is zero, so content is
 * only stored; onMeasure then supplies the width that makes the text appear.
 */
package com.galvonex.ui.widget

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import kotlin.math.min
import viewattrs.ViewAttrsHelper

class MultiEllipsizeTextView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : AppCompatTextView(context, attrs) {

    /**
     * Width in pixels available to one line, taken from onMeasure; while it is zero no refresh
     * happens.
     */
    var showWidth: Float = 0f

    var content: String? = null
        set(value) {
            field = value
            refreshEllipsizedText()
        }

    init {
        ViewAttrsHelper.applyAttrs(this, attrs)
    }


    /**
     * Null or empty content, or a zero width, leaves the current text untouched. Blank lines are
     * dropped, so "a\n\nb" shows as two lines.
     */
    private fun refreshEllipsizedText() {
        content
            ?.takeIf {
                showWidth > 0 && it.isNotEmpty()
            }?.apply {
                split("\n")?.filter {
                    it.isNotEmpty()
                }?.apply {
                    when (size) {
                        0 -> text = ""
                        else -> {
                            val sb = StringBuilder(ellipsizeLine(first()))
                            // With maxLines 2 and five lines, only the first two are shown; a
                            // maxLines of zero or less keeps every line.
                            val len = if (maxLines > 0) min(size, maxLines) else size
                            (1 until len).forEach { index ->
                                sb.append("\n").append(ellipsizeLine(this[index]))
                            }
                            text = sb.toString()
                        }
                    }
                }
            }
    }

    /**
     * Cuts one line to fit showWidth as measured with this view's paint, placing the ellipsis by
     * the view's ellipsize setting.
     */
    private fun ellipsizeLine(text: CharSequence): CharSequence {
        return TextUtils.ellipsize(
            text,
            paint,
            showWidth,
            ellipsize
        )
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // 刷新省略内容必须在onMeasure之后，因为在measure之前，无法获取到View的消息宽度。
        (measuredWidth - paddingLeft - paddingRight)
            .toFloat()
            .takeIf {
                // Refreshing only on a changed width stops the loop where setting text asks for
                // layout, which measures again.
                it != showWidth
            }?.apply {
                showWidth = this
                refreshEllipsizedText()
            }
    }
}
