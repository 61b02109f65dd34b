package com.galvonex.ui.todonoticenew.item;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.ten.cyzj.R;

/**
 * The row under a todo list: loading the next page, the end of the list, or nothing.
 */
public class TodoFooterView {

    public enum FooterState {
        Idle, Loading, TheEnd
    }

    private final TextView view;
    private FooterState state = FooterState.Idle;

    public TodoFooterView(Context context) {
        view = new TextView(context);
        view.setGravity(Gravity.CENTER);
        // Converts 12 density-independent pixels to pixels. For example, at density 2.0 this gives
        // 24 px on each side.
        int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
        view.setPadding(padding, padding, padding, padding);
        // When the state is Idle the text is cleared but this padding stays, so the row still
        // takes up space.
        view.setId(R.id.todo_footer);
    }

    public View getView() {
        return view;
    }

    public FooterState getState() {
        return state;
    }

    public void setState(FooterState state) {
        this.state = state;
        if (state == FooterState.Idle) {
            view.setText("");
        } else {
            view.setText(state == FooterState.Loading ? R.string.todo_footer_loading : R.string.todo_footer_end);
        }
    }
}
