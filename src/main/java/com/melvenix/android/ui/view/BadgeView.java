/*
 * Draws a round red dot next to a target view by adding itself, once, to the target's parent and
 * placing itself from the target's position. It starts hidden. show sets the size, attaches the
 * dot if needed, places it at the chosen corner and makes it visible, and hide only hides it.
 * Sizes and margins are given in dp and turned into pixels by the screen density.
 */
package com.melvenix.android.ui.view;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * A red dot over a view, in the view's parent at one of its corners (position 2: top right).
 */
public class BadgeView extends View {
    private final View target;
    private int position;

    /**
     * The dot is an oval background drawable, so the view's width and height set its size.
     */
    public BadgeView(Context context, View target) {
        super(context);
        this.target = target;
        GradientDrawable dot = new GradientDrawable();
        dot.setShape(GradientDrawable.OVAL);
        dot.setColor(0xFFF15353);
        setBackground(dot);
        setVisibility(GONE);
    }

    public void setBadgePosition(int position) {
        this.position = position;
    }

    /** Shows a dot of the size (dp), moved by the margins (dp) from the corner. */
    public void showDot(int size, int marginHorizontal, int marginVertical) {
        show(true, size, marginHorizontal);
        // Replaces the vertical offset that show just set with the separate vertical margin.
        setY(target.getY() + marginVertical * getResources().getDisplayMetrics().density);
    }

    public void show(boolean dot, int size, int margin) {
        float density = getResources().getDisplayMetrics().density;
        // Attaches the dot only when it has no parent yet and the target's parent is a ViewGroup,
        // so repeated calls do not add it again.
        if (getParent() == null && target.getParent() instanceof ViewGroup) {
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams((int) (size * density), (int) (size * density));
            ((ViewGroup) target.getParent()).addView(this, params);
        }
        if (getLayoutParams() != null) {
            getLayoutParams().width = (int) (size * density);
            getLayoutParams().height = (int) (size * density);
        }
        // For example, with position 2, target x 100, width 40, size 8, margin 2 and density 2, x
        // is 100 + 40 − 20 = 120; any other position gives 100 + 4 = 104.
        setX(position == 2 ? target.getX() + target.getWidth() - (size + margin) * density : target.getX() + margin * density);
        setY(target.getY() + margin * density);
        setVisibility(VISIBLE);
    }

    public void hide() {
        setVisibility(GONE);
    }
}
