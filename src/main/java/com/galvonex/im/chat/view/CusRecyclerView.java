/*
 * A RecyclerView that reports each size change to at most one optional listener, after its own
 * handling has finished.
 */
package com.galvonex.im.chat.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

public class CusRecyclerView extends RecyclerView {
    private SizeChangeListener sizeChangeListener;

    public CusRecyclerView(@NonNull Context context) {
        super(context);
    }

    public CusRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public CusRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // The superclass runs first, so the view has already taken its new size when the listener
        // is called.
        super.onSizeChanged(w, h, oldw, oldh);
        if (sizeChangeListener != null) {
            sizeChangeListener.onSizeChanged(w, h, oldw, oldh);
        }
    }

    /**
     * Each call replaces the previous listener, and passing null stops the notifications.
     */
    public void setOnSizeChangeListener(SizeChangeListener sizeChangeListener) {
        this.sizeChangeListener = sizeChangeListener;
    }

    /**
     * Receives the new width and height, then the old ones, exactly as onSizeChanged was given
     * them.
     */
    public interface SizeChangeListener {
        void onSizeChanged(int w, int h, int oldW, int oldH);
    }
}
