/*
 * A message bubble layout that stores the raw screen coordinates of each touch-down as a Point
 * under the tag R.id.tag_action_down_raw_xy. In merge mode it intercepts every touch, so its
 * children receive none and no coordinates are stored.
 */
package com.galvonex.im.chat.view;

import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

import com.ten.cyzj.R;

public class ChatMsgBubbleView extends LinearLayout {
    private boolean mergeMode = false;//合并转发模式下不予点击

    public ChatMsgBubbleView(Context context) {
        super(context);
    }

    public ChatMsgBubbleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        //屏蔽聊天内容点击
        if (mergeMode) {
            // Returning true takes the whole gesture away from the child views.
            return true;
        }
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            // Raw coordinates are relative to the screen, not to this view.
            setTag(R.id.tag_action_down_raw_xy, new Point((int) ev.getRawX(), (int) ev.getRawY()));
        }
        return super.onInterceptTouchEvent(ev);
    }


    public void setIsMergeMode(boolean isMergeMode) {
        this.mergeMode = isMergeMode;
    }
}
