/*
 * Shows a bottom action sheet built by a subclass, which supplies the rows, may supply a hint and
 * handles taps. onCreateView builds one centered text row per item under the hint, with a cancel
 * row that only closes the sheet. onStart then pins the dialog's window to the bottom edge at full
 * width. A row tap dismisses the sheet first and then passes the row's position and item to the
 * subclass.
 */
package com.galvonex.ui.action;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.ten.cyzj.R;

import java.util.List;

import action.LoginTypeItem;

/**
 * An action sheet at the bottom of the screen: an optional hint, one row per item and a cancel row.
 * A tap on a row closes the sheet and reports the row. The data that the sheet was made with comes
 * in its arguments under {@link #EXTRA_DATA}.
 */
public abstract class AbsMW1ActionBottomDialog extends DialogFragment {
    /**
     * Arguments key for a Serializable that getExtraData reads back.
     */
    public static final String EXTRA_DATA = "extra_data";

    /**
     * Called once per onCreateView; the list order is the row order, and an empty list leaves only
     * the cancel row.
     */
    protected abstract List<LoginTypeItem> createLoginTypeItems();

    /**
     * Runs after dismiss(), with position being the item's index in the list that
     * createLoginTypeItems returned.
     */
    protected abstract void onActionItemClick(int position, LoginTypeItem item);

    /** The text above the rows; none when null. */
    protected String getHint() {
        return null;
    }

    protected Activity getHostActivity() {
        return getActivity();
    }

    /**
     * Null when the fragment has no arguments or nothing is stored under EXTRA_DATA.
     */
    protected Object getExtraData() {
        return getArguments() == null ? null : getArguments().getSerializable(EXTRA_DATA);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_action_bottom, container, false);
        TextView hint = view.findViewById(R.id.action_hint);
        hint.setText(getHint());
        // getHint() is called twice, so an override should return the same value each time; null
        // or an empty string hides the hint row.
        hint.setVisibility(TextUtils.isEmpty(getHint()) ? View.GONE : View.VISIBLE);
        LinearLayout rows = view.findViewById(R.id.action_items);
        List<LoginTypeItem> items = createLoginTypeItems();
        for (int i = 0; i < items.size(); i++) {
            LoginTypeItem item = items.get(i);
            TextView row = new TextView(inflater.getContext());
            row.setText(item.title);
            // textColor is a color resource id, resolved through the fragment's resources.
            row.setTextColor(getResources().getColor(item.textColor));
            row.setGravity(Gravity.CENTER);
            // A minimum height of 48dp in pixels; at density 2.0 that is 96 px.
            row.setMinHeight((int) (48 * getResources().getDisplayMetrics().density));
            if (item.icon != null) {
                // icon is a drawable resource id placed at the row's start; the zeros leave the
                // other three sides without a drawable.
                row.setCompoundDrawablesRelativeWithIntrinsicBounds(item.icon, 0, 0, 0);
            }
            // A final copy of the loop index, because the click lambda can only capture
            // effectively final variables.
            final int position = i;
            row.setOnClickListener(v -> {
                dismiss();
                onActionItemClick(position, item);
            });
            rows.addView(row, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        view.findViewById(R.id.action_cancel).setOnClickListener(v -> dismiss());
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // getDialog() is null when the fragment is not shown as a dialog, so the window setup is
        // skipped then.
        Dialog dialog = getDialog();
        Window window = dialog == null ? null : dialog.getWindow();
        if (window != null) {
            // Set in onStart, after super.onStart(), so the window is placed at the bottom at full
            // width each time the sheet is shown.
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }
}
