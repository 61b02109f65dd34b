package com.flyco.roundview;

import android.view.View;

/**
 * Stand-in for FlycoRoundView's RoundViewDelegate under the app build's member name: f sets the
 * view's background colour.
 */
public class RoundViewDelegate {
    private final View view;

    public RoundViewDelegate(View view) {
        this.view = view;
    }

    public void f(int color) {
        view.setBackgroundColor(color);
    }
}
