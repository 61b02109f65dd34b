package com.galvonex.common.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.flyco.roundview.RoundViewDelegate;

/**
 * An image on a round background whose colour its delegate sets.
 */
public class RoundImageView extends AppCompatImageView {
    private final RoundViewDelegate delegate = new RoundViewDelegate(this);

    public RoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RoundViewDelegate getDelegate() {
        return delegate;
    }
}
