/*
 * A PopupWindow whose content is a single vertical LinearLayout. setMenus rebuilds that layout
 * with one TextView per entry, each showing a title and a start icon and reporting its item and
 * position when tapped. setBackground styles the list, setMargins stores offsets, and show drops
 * the popup below an anchor using those offsets.
 */
package com.melvenix.android.dailog;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.melvenix.android.ui.baseview.impl.PopMenuItem;

import java.util.Map;

/**
 * The menu that drops from a title bar's pop-up button.
 */
public class PopupMenuWindow extends PopupWindow {

    public interface OnItemClickListener {
        void onItemClick(PopMenuItem item, int position);
    }

    private final LinearLayout list;
    private int marginTop;
    private int marginRight;

    public PopupMenuWindow(Context context) {
        super(context);
        list = new LinearLayout(context);
        list.setOrientation(LinearLayout.VERTICAL);
        setContentView(list);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // A focusable popup takes key focus, so the back key reaches it and closes it.
        setFocusable(true);
    }

    /** The items, title string id to icon id (null for none), in the map's order. */
    public void setMenus(Context context, Map<Integer, Integer> menus, final OnItemClickListener listener) {
        // The list is cleared first, so calling setMenus again replaces the entries instead of
        // adding to them.
        list.removeAllViews();
        int position = 0;
        for (Map.Entry<Integer, Integer> menu : menus.entrySet()) {
            // A null icon becomes 0, which the compound-drawable call below treats as no drawable.
            final PopMenuItem item = new PopMenuItem(menu.getKey(), menu.getValue() == null ? 0 : menu.getValue());
            // The position is captured per entry so each click reports its own index: the first
            // entry is 0, the next 1, and so on.
            final int index = position++;
            TextView view = new TextView(context);
            // 12 dp converted to pixels: at density 2.0 this is 24 px above and below the text and
            // 48 px on each side.
            int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
            view.setPadding(padding * 2, padding, padding * 2, padding);
            view.setText(item.titleResId);
            view.setCompoundDrawablesRelativeWithIntrinsicBounds(item.iconResId, 0, 0, 0);
            view.setOnClickListener(v -> listener.onItemClick(item, index));
            list.addView(view);
        }
    }

    public void setBackground(int resId) {
        list.setBackgroundResource(resId);
    }

    /** The menu's offset below and left of its button, in pixels. */
    public void setMargins(int top, int right, int bottom) {
        marginTop = top;
        marginRight = right;
    }

    public void show(View anchor) {
        // The negative x offset shifts the popup left of the anchor's left edge; for example,
        // marginRight 30 and marginTop 10 place it 30 px left and 10 px below the anchor.
        showAsDropDown(anchor, -marginRight, marginTop);
    }
}
