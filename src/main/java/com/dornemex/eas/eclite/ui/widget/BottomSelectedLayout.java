package com.dornemex.eas.eclite.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * The bar under a member list where a picking screen shows what is picked; empty and hidden on a
 * screen that only shows the members.
 */
public class BottomSelectedLayout extends LinearLayout {
    public BottomSelectedLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
