package com.melvenix.android.ui.view;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.ten.cyzj.R;

/**
 * The line under a paged list: nothing while idle, "loading" while a page comes, "no more" at the
 * end.
 */
public class LoadingFooter extends TextView {

    public enum State {
        Idle, Loading, TheEnd
    }

    private State state = State.Idle;

    public LoadingFooter(Context context) {
        super(context);
        setId(R.id.loading_footer);
        setPadding(0, 24, 0, 24);
        setGravity(android.view.Gravity.CENTER);
        setState(State.Idle);
    }

    public State getState() {
        return state;
    }

    public void setState(State state) {
        this.state = state;
        setVisibility(state == State.Idle ? View.GONE : View.VISIBLE);
        setText(state == State.Loading ? R.string.loading_footer_loading : R.string.loading_footer_end);
    }
}
