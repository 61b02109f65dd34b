package com.melvenix.android.dailog;

import android.app.Dialog;
import android.content.Context;
import android.widget.Button;
import android.widget.LinearLayout;

import java.util.List;

/**
 * A dialog that rises from the bottom of the screen; as a menu, a button for each item's text, a
 * tap handing the item (its text's id) to the listener.
 */
public class DialogBottom extends Dialog {
    public DialogBottom(Context context) {
        super(context);
    }

    public interface OnItemSelectedListener {
        void onSelected(int index);
    }

    /** Shows the texts of the ids as the menu. */
    public void setItems(List<Integer> items, OnItemSelectedListener listener) {
        LinearLayout content = new LinearLayout(getContext());
        content.setOrientation(LinearLayout.VERTICAL);
        for (int item : items) {
            Button button = new Button(getContext());
            button.setText(item);
            button.setOnClickListener(v -> listener.onSelected(item));
            content.addView(button);
        }
        setContentView(content);
        show();
    }
}
