package com.galvonex.common.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/** The place of a download's progress ring over a video's picture. */
public class CircleProgressView extends View {

    public CircleProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
