package com.melvenix.android.ui.view;

import android.content.Context;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/** A text that ends in an ellipsis on its last allowed line when it is longer than its lines hold. */
public class EllipsizedMultilineTextView extends AppCompatTextView {

    public EllipsizedMultilineTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Shows the text cut, with an ellipsis, to what the lines of the given width hold. */
    public void setEllipsizedText(CharSequence text, int width) {
        int available = width - getPaddingLeft() - getPaddingRight();
        int maxLines = getMaxLines();
        if (text == null || available <= 0 || maxLines <= 0 || maxLines == Integer.MAX_VALUE) {
            setText(text);
            return;
        }
        StaticLayout layout = StaticLayout.Builder.obtain(text, 0, text.length(), getPaint(), available).build();
        if (layout.getLineCount() <= maxLines) {
            setText(text);
            return;
        }
        int start = layout.getLineStart(maxLines - 1);
        CharSequence last = TextUtils.ellipsize(text.subSequence(start, text.length()), getPaint(), available, TextUtils.TruncateAt.END);
        setText(text.subSequence(0, start) + last.toString().replace("\n", " "));
    }
}
