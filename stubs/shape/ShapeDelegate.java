package shape;

import android.graphics.drawable.GradientDrawable;
import android.view.View;

/**
 * Stand-in for the round-view library's shape delegate (the part that draws a round view's
 * background): the view's background becomes a shape of the given fill colour and stroke.
 */
public class ShapeDelegate {
    private final View view;
    private final GradientDrawable shape = new GradientDrawable();
    private int strokeWidth;
    private int strokeColor;

    public ShapeDelegate(View view) {
        this.view = view;
    }

    public void setBackgroundColor(int color) {
        shape.setColor(color);
        view.setBackground(shape);
    }

    public void setStrokeWidth(int width) {
        strokeWidth = width;
        shape.setStroke(Math.round(width * view.getResources().getDisplayMetrics().density), strokeColor);
    }

    public void setStrokeColor(int color) {
        strokeColor = color;
        setStrokeWidth(strokeWidth);
    }
}
