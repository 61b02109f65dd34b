package com.flyco.roundview;

import android.view.View;

import shape.ShapeDelegate;

/**
 * Stand-in for FlycoRoundView's RoundViewDelegate under the app build's member name: f sets the
 * view's background colour; as a shape delegate it also sets the fill and stroke.
 */
public class RoundViewDelegate extends ShapeDelegate {
    private final View view;

    public RoundViewDelegate(View view) {
        super(view);
        this.view = view;
    }

    public void f(int color) {
        view.setBackgroundColor(color);
    }
}
