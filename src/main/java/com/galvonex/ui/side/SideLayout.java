/*
 * Builds a vertical column of letter labels and, on a tap, asks the bound SideAdapter for that
 * letter's first position and scrolls the bound RecyclerView so that row sits at the top.
 */
package com.galvonex.ui.side;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galvonex.group.abs.SideAdapter;

/**
 * The letter index beside a list: a tap on a letter brings its first row to the top.
 */
public class SideLayout extends LinearLayout {
    private RecyclerView recyclerView;
    private SideAdapter<?> adapter;

    public SideLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
    }

    public void setDataResource(String[] letters) {
        // Old letters are cleared first; a null array leaves the index empty.
        removeAllViews();
        if (letters == null) {
            return;
        }
        for (final String letter : letters) {
            TextView view = new TextView(getContext());
            view.setText(letter);
            view.setGravity(Gravity.CENTER);
            view.setOnClickListener(v -> scrollTo(letter));
            addView(view);
        }
    }

    public void bindRecyclerView(RecyclerView recyclerView, SideAdapter<?> adapter) {
        this.recyclerView = recyclerView;
        this.adapter = adapter;
    }

    private void scrollTo(String letter) {
        // Before bindRecyclerView is called, or when the adapter gives a negative position for the
        // letter, a tap does nothing.
        int position = adapter == null ? -1 : adapter.getPositionForLetter(letter);
        // The RecyclerView's layout manager must be a LinearLayoutManager for the cast below.
        if (position >= 0) {
            ((LinearLayoutManager) recyclerView.getLayoutManager()).scrollToPositionWithOffset(position, 0);
        }
    }
}
