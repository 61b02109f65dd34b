package com.scwang.smartrefresh.layout;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

/**
 * Stand-in for SmartRefreshLayout 1.x: pull-down-to-refresh around one content view. A downward
 * drag that starts with the content at its top moves the content (half the finger's distance) and
 * reports the pull to the header child; released past 60dp it refreshes, otherwise it springs back.
 * setHeaderHeight takes dp.
 */
public class SmartRefreshLayout extends FrameLayout implements RefreshLayout {
    private RefreshHeader header;
    private View content;
    private OnRefreshListener listener;
    private boolean refreshEnabled = true;
    private boolean overScrollDrag = true;
    private boolean loadMoreEnabled;
    private int headerHeight;
    private float downY;
    private boolean dragging;
    private int offset;
    private final int touchSlop;
    private final int triggerOffset;

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        triggerOffset = (int) (60 * context.getResources().getDisplayMetrics().density);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof RefreshHeader) {
                header = (RefreshHeader) child;
            } else if (content == null) {
                content = child;
            }
        }
    }

    public void setEnableRefresh(boolean enabled) {
        refreshEnabled = enabled;
    }

    public void setEnableOverScrollDrag(boolean enabled) {
        overScrollDrag = enabled;
    }

    public void setHeaderHeight(int heightDp) {
        headerHeight = (int) (heightDp * getResources().getDisplayMetrics().density);
    }

    public void setEnableLoadMore(boolean enabled) {
        loadMoreEnabled = enabled;
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!refreshEnabled || !overScrollDrag || content == null) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (ev.getY() - downY > touchSlop && !content.canScrollVertically(-1)) {
                    dragging = true;
                }
                break;
            default:
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!dragging) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                moveTo((int) Math.max(0, (ev.getY() - downY) / 2), true);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                // Refresh triggers at a fixed 60dp, and only with a listener set, ignoring the
                // header height; the library triggers at the header's height and also calls the
                // header's onStateChanged, onReleased and onStartAnimator, none of which this stub
                // ever calls.
                if (offset >= triggerOffset && listener != null) {
                    listener.onRefresh(this);
                } else {
                    springBack();
                }
                return true;
            default:
                return true;
        }
    }

    private void moveTo(int newOffset, boolean pulling) {
        offset = newOffset;
        if (content != null) {
            content.setTranslationY(newOffset);
        }
        if (header != null) {
            float percent = triggerOffset == 0 ? 0 : newOffset * 1f / triggerOffset;
            if (pulling) {
                header.onPulling(percent, newOffset, headerHeight, triggerOffset);
            } else {
                header.onReleasing(percent, newOffset, headerHeight, triggerOffset);
            }
        }
    }

    private void springBack() {
        ValueAnimator back = ValueAnimator.ofInt(offset, 0);
        back.setDuration(250);
        back.addUpdateListener(a -> moveTo((Integer) a.getAnimatedValue(), false));
        back.start();
    }

    @Override
    public void finishRefresh(int delayed, boolean success) {
        // The success flag is ignored and the header's onFinish is never called, unlike the
        // library, which passes success to onFinish and waits the delay it returns before
        // collapsing.
        postDelayed(this::springBack, delayed);
    }
}
