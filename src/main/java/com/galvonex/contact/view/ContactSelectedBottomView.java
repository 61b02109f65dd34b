/*
 * Inflates the selection bar's layout into itself and forwards taps on the count and on the
 * confirm button to one listener that the owner sets.
 */
package com.galvonex.contact.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ten.cyzj.R;

/** The bar under a person selection: how many are selected (a tap lists them) and the confirm button. */
public class ContactSelectedBottomView extends LinearLayout {

    public interface OnBottomClickListener {
        void onShowSelected();

        void onConfirm();
    }

    private final TextView count;
    private OnBottomClickListener listener;

    public ContactSelectedBottomView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // With attachToRoot true, the layout's views become children of this bar, which is why the
        // findViewById calls below find them.
        LayoutInflater.from(context).inflate(R.layout.contact_selected_bottom, this, true);
        count = findViewById(R.id.contact_selected_count);
        // The listener is read at tap time, so it can be set or replaced after construction; taps
        // before then do nothing.
        count.setOnClickListener(v -> {
            if (listener != null) {
                listener.onShowSelected();
            }
        });
        findViewById(R.id.contact_selected_confirm).setOnClickListener(v -> {
            if (listener != null) {
                listener.onConfirm();
            }
        });
        // The bar shows a count of zero until the owner reports a selection.
        setSelectedCount(0);
    }

    public void setSelectedCount(int selected) {
        count.setText(getContext().getString(R.string.contact_selected_count, selected));
    }

    public void setOnBottomClickListener(OnBottomClickListener listener) {
        this.listener = listener;
    }
}
