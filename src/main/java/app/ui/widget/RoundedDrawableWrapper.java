/*
 * Wraps another drawable and scales it to fill this drawable's bounds while keeping its aspect
 * ratio. It centres the image so any overflow is split evenly, then clips it to a rounded
 * rectangle with a 4dp radius. Alpha, color filter and opacity are passed straight to the wrapped
 * drawable.
 */
package app.ui.widget;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

import common.DensityUtils;

import com.melvenix.android.config.MelvenixApplication;

public class RoundedDrawableWrapper extends Drawable {

    private final Drawable drawable;
    private int radius;

    public RoundedDrawableWrapper(Drawable drawable) {
        this.drawable = drawable;
        radius = DensityUtils.dip2px(MelvenixApplication.getAppContext(), 4.0f);
    }

    @Override
    public void draw(Canvas canvas) {

        RectF rect = new RectF(getBounds());
        Path path = new Path();
        path.reset();
        path.addRoundRect(rect, radius, radius, Path.Direction.CW);
        path.close();

        canvas.save();

        // The clip uses this drawable's own bounds, not the wrapped drawable's larger ones, so the
        // overflow from fill scaling is cut off on both sides.
        canvas.clipPath(path);
        drawable.draw(canvas);

        canvas.restore();
    }

    @Override
    public int getOpacity() {
        return drawable.getOpacity();
    }

    @Override
    public void setAlpha(int alpha) {
        drawable.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        drawable.setColorFilter(colorFilter);
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        int width = bounds.width();
        int height = bounds.height();

        int intrinsicWidth = drawable.getIntrinsicWidth();
        int intrinsicHeight = drawable.getIntrinsicHeight();


        // Compares aspect ratios by cross-multiplying, which avoids division. The result is true
        // when the image is wider relative to its height than the bounds are. For example, a
        // 200x100 image in 100x100 bounds gives 200*100 > 100*100, so it counts as landscape.
        boolean landscape = intrinsicWidth * height > width * intrinsicHeight;

        float scale;
        float paddingLeftRight = 0f;
        float paddingTopBottom = 0;

        if (landscape) {
            // Matching the height makes the width overflow, and the negative padding centres it.
            // For example, scale 1.0 gives paddingLeftRight 0.5*(100-200) = -50, so the image
            // spans -50 to 150 before clipping.
            scale = (float) height / (float) intrinsicHeight;
            paddingLeftRight = 0.5f * (width - scale * intrinsicWidth);
        } else {
            scale = (float) width / (float) intrinsicWidth;
            paddingTopBottom = 0.5f * (height - scale * intrinsicHeight);
        }

        // Padding is truncated to an int before the bounds offset is added, and right and bottom
        // are derived from the truncated left and top.
        int left = (int) paddingLeftRight + bounds.left;
        int top = (int) paddingTopBottom + bounds.top;
        int right = (int) (left + scale * intrinsicWidth);
        int bottom = (int) (top + scale * intrinsicHeight);
        drawable.setBounds(left, top, right, bottom);
    }
}
