/*
 * Draws a white arc whose length follows a percentage, starting at the top and running clockwise.
 * setProgress stores the value and invalidates, so onDraw repaints.
 */
package com.galvonex.common.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/** A progress ring (over a video's picture while it downloads, round a meeting's button). */
public class CircleProgressView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int progress;

    public CircleProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(6);
        paint.setColor(Color.WHITE);
    }

    /** progress: 0 to 100. */
    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The 3-pixel inset is half the 6-pixel stroke and keeps the stroke inside the view; the
        // float divisor keeps fractions, so 25 sweeps 90 degrees and 1 sweeps 3.6.
        canvas.drawArc(3, 3, getWidth() - 3, getHeight() - 3, -90, progress * 360 / 100f, false, paint);
    }
}
