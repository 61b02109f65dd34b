/*
 * ImageSpan that draws its drawable at the left and top of its line slot. It reports font metrics
 * that set the drawable's bottom at the font bottom of the TextView given at construction. It also
 * carries a source string and an int offset, both exposed through getters.
 */
package app.span;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class TextDrawableSpan extends ImageSpan {
    /**
     * Captured once from the view's paint, so a later text size change on that view is not
     * reflected.
     */
    private final Paint.FontMetricsInt baseFm;
    private final String srcStr;
    private final int leftMargin;

    public int getOffset() {
        return leftMargin;
    }

    public String getText(){
        return srcStr;
    }

    public TextDrawableSpan(@NonNull Drawable drawable, String sourceString,int offset, TextView view) {
        super(drawable);
        this.srcStr = sourceString;
        this.leftMargin = offset;
        Paint p = view.getPaint();
        this.baseFm = p.getFontMetricsInt();
    }

    @Override
    public void draw(@NonNull Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, @NonNull Paint paint) {
        Drawable drawable = getDrawable();
        canvas.save();
        canvas.translate(x, top);
        drawable.draw(canvas);
        canvas.restore();
    }

    @Override
    public int getSize(@NonNull Paint paint,
                       CharSequence text, int start, int end,
                       @Nullable Paint.FontMetricsInt fm) {
        Drawable drawable = getDrawable();
        Rect rect = drawable.getBounds();
        if (fm != null) {
            // Align the drawable's bottom with the text view's font bottom
            fm.bottom = baseFm.bottom;
            fm.descent = baseFm.bottom;
            // Example: a drawable with bounds bottom 40 and a font bottom of 10 gives ascent and
            // top of -30 with descent and bottom of 10, so the line spans 40 pixels, the
            // drawable's full height.
            fm.ascent = -rect.bottom + baseFm.bottom;
            fm.top = -rect.bottom + baseFm.bottom;
        }
        // The width is the bounds' right edge, which equals the drawable's width only when its
        // bounds start at left 0.
        return rect.right;
    }
}
