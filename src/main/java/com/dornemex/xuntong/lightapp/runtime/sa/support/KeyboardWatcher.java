package com.dornemex.xuntong.lightapp.runtime.sa.support;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Watches a window's root view for the soft keyboard: it counts as shown when the visible part of
 * the window is more than a quarter of the root view shorter than the root.
 */
public class KeyboardWatcher {

    public interface OnKeyboardListener {
        void onKeyboardChanged();

        void onKeyboardHidden();

        void onKeyboardShown(int height);
    }

    private static final KeyboardWatcher INSTANCE = new KeyboardWatcher();

    public static KeyboardWatcher getInstance() {
        return INSTANCE;
    }

    public void watch(final View rootView, final OnKeyboardListener listener) {
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            private int shownHeight = -1;

            @Override
            public void onGlobalLayout() {
                Rect visible = new Rect();
                rootView.getWindowVisibleDisplayFrame(visible);
                int covered = rootView.getHeight() - visible.bottom;
                int height = covered > rootView.getHeight() / 4 ? covered : 0;
                if (height == shownHeight) {
                    return;
                }
                boolean first = shownHeight < 0;
                shownHeight = height;
                if (first && height == 0) {
                    return;
                }
                listener.onKeyboardChanged();
                if (height > 0) {
                    listener.onKeyboardShown(height);
                } else {
                    listener.onKeyboardHidden();
                }
            }
        });
    }
}
