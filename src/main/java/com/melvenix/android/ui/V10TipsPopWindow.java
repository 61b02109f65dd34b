/*
 * A popup sized to its content that holds one padded TextView, white text on a translucent dark
 * gray. setTipText changes the text; the caller positions and shows the window.
 */
package com.melvenix.android.ui;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * A small tip bubble shown below a view.
 */
public class V10TipsPopWindow extends PopupWindow {
    public enum ShowType {
        SHOW_TITLE_ONLY
    }

    private final TextView textView;

    public V10TipsPopWindow(Activity activity, ShowType showType) {
        super(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        textView = new TextView(activity);
        // 8 dp turned into pixels by screen density: density 2.0 gives 16 px.
        int pad = (int) (8 * activity.getResources().getDisplayMetrics().density);
        textView.setPadding(pad, pad, pad, pad);
        textView.setTextColor(Color.WHITE);
        // ARGB value: alpha 0xCC, about 80% opaque, over dark gray.
        textView.setBackgroundColor(0xCC333333);
        setContentView(textView);
        // A non-null background lets setOutsideTouchable close the popup on outside taps on older
        // Android versions.
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setOutsideTouchable(true);
    }

    public void setTipText(String text) {
        textView.setText(text);
    }

    /**
     * Where the bubble's arrow points; the plain bubble has none.
     */
    public void setArrowGravity(int gravity) {
    }
}
