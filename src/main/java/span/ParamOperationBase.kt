package span

import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View

/**
 * A tappable stretch of text in the given colour; a tap hands the whole text to onClick.
 */
class ParamOperationBase(
    private val text: String,
    private val color: Int,
    private val onClick: (String) -> Unit,
    private val underline: Boolean
) : ClickableSpan() {

    override fun onClick(widget: View) {
        onClick(text)
    }

    override fun updateDrawState(ds: TextPaint) {
        ds.color = color
        ds.isUnderlineText = underline
    }
}
