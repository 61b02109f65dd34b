/*
 * Once a listener is set, this FrameLayout takes all touches on itself. A press starts a drag,
 * each move reports the vertical distance since the previous event, and a lift or cancel ends the
 * drag. Every event is also handed to listener.onTouchEvent. With no listener it behaves as a
 * plain FrameLayout.
 */
package com.galvonex.ui.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

/**
 * The workbench's header over its page: reports drags on it and hands every touch to its listener
 * (which passes it on to the page beneath).
 */
public class WorkBenchTextContainerFrameLayout extends FrameLayout {
    private Listener listener;
    /**
     * Holds the Y of the last down or move, so onDrag gets the change per event rather than the
     * distance from the press.
     */
    private float lastY;

    public interface Listener {
        void onDragStart();

        void onDragEnd();

        void onDrag(float dy);

        void onTouchEvent(MotionEvent event);
    }

    public WorkBenchTextContainerFrameLayout(Context context) {
        super(context);
    }

    public WorkBenchTextContainerFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (listener == null) {
            return super.onTouchEvent(event);
        }
        // getActionMasked strips the pointer index, so a second finger going down or up lands in
        // the default branch and neither restarts nor ends the drag.
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = event.getY();
                listener.onDragStart();
                break;
            case MotionEvent.ACTION_MOVE:
                // A positive dy means the finger moved down. For example, moving from y 100 to y
                // 130 reports 30.
                listener.onDrag(event.getY() - lastY);
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                listener.onDragEnd();
                break;
            default:
                break;
        }
        listener.onTouchEvent(event);
        // Returning true claims the whole gesture, so the following moves and the final up are
        // delivered here.
        return true;
    }
}
