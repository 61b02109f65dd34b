/*
 * Lays the given reason strings out as clickable chips, three to a horizontal row, with the rows
 * stacked in this vertical layout. At most one chip is chosen at a time, and it is tracked in
 * selected. setTags rebuilds every chip and forgets the choice. choose swaps the styles and
 * reports the change to the listener.
 */
package com.galvonex.checkin.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

/**
 * The reasons a user may give for a check-in exception, as chips in a wrapping column of rows; one
 * is chosen at a time. Choosing a chip hands its text on; choosing it again clears it.
 */
public class DAFeedbackTagsView extends LinearLayout {

    public interface OnTagChangeListener {
        /**
         * lastText is the newly chosen chip's text, or an empty string when the choice was
         * cleared, in which case tagSelected is false.
         */
        void onTagChanged(DAFeedbackTagsView view, String lastText, boolean tagSelected);
    }

    private OnTagChangeListener listener;
    /**
     * The chip currently chosen, or null; it always belongs to the current rows because setTags
     * clears it.
     */
    private TextView selected;

    public DAFeedbackTagsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setOnTagChangeListener(OnTagChangeListener listener) {
        this.listener = listener;
    }

    public void setTags(List<String> tags) {
        removeAllViews();
        // Reset along with the rows, because the old chip is no longer in the view.
        selected = null;
        if (tags == null) {
            return;
        }
        LinearLayout row = null;
        for (int i = 0; i < tags.size(); i++) {
            // A new row starts at every third tag, so five tags give rows of three and two.
            if (i % 3 == 0) {
                row = new LinearLayout(getContext());
                addView(row);
            }
            TextView chip = new TextView(getContext());
            chip.setText(tags.get(i));
            chip.setGravity(Gravity.CENTER);
            chip.setPadding(24, 12, 24, 12);
            style(chip, false);
            chip.setOnClickListener(v -> choose((TextView) v));
            LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            params.setMargins(8, 8, 8, 8);
            row.addView(chip, params);
        }
    }

    private void choose(TextView chip) {
        // Tapping the chosen chip again clears the choice; tapping another chip moves it,
        // restyling the old chip grey first.
        boolean choosing = chip != selected;
        if (selected != null) {
            style(selected, false);
        }
        selected = choosing ? chip : null;
        if (choosing) {
            style(chip, true);
        }
        if (listener != null) {
            listener.onTagChanged(this, choosing ? chip.getText().toString() : "", choosing);
        }
    }

    /** A chosen chip is filled blue with white text; the others are outlined grey. */
    private static void style(TextView chip, boolean chosen) {
        GradientDrawable shape = new GradientDrawable();
        shape.setCornerRadius(40);
        shape.setColor(chosen ? Color.rgb(60, 150, 255) : Color.WHITE);
        shape.setStroke(2, chosen ? Color.rgb(60, 150, 255) : Color.rgb(200, 200, 200));
        chip.setBackground(shape);
        chip.setTextColor(chosen ? Color.WHITE : Color.rgb(51, 51, 51));
        chip.setSelected(chosen);
    }
}
