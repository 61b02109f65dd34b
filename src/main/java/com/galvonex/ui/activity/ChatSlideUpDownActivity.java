package com.galvonex.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.melvenix.android.ui.SwipeBackActivity;

/**
 * A screen of the chat's input that covers the chat from below: its content (the layout that a
 * subclass gives, with the input that it names) in a frame held under a top margin, and the soft
 * keyboard over it. Back cancels the input.
 */
public abstract class ChatSlideUpDownActivity extends SwipeBackActivity {

    /** The frame of the content; its top margin keeps it under the status bar. */
    public static class ContentLayout extends FrameLayout {
        public ContentLayout(Context context) {
            super(context);
        }

        public ContentLayout(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        public void setTopMargin(int top) {
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) getLayoutParams();
            params.topMargin = top;
            setLayoutParams(params);
        }
    }

    protected ContentLayout contentLayout;
    protected EditText inputEditText;
    protected boolean softInputShown;

    protected abstract int getLayoutResId();

    protected abstract int getEditTextId();

    /** The input is set up; a subclass may go on from here. */
    public void onInputInit() {
    }

    /** The input is to show again (the keyboard comes up). */
    protected void refreshInput() {
    }

    /** The message was sent from this screen. */
    protected void onMessageSent() {
    }

    /** The user leaves the input without sending. */
    public void onCancelInput() {
        finishInput();
    }

    public void finishInput() {
        finish();
    }

    public void showSoftInput() {
        inputEditText.requestFocus();
        ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(inputEditText, 0);
        softInputShown = true;
    }

    public void hideSoftInput() {
        ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
                .hideSoftInputFromWindow(inputEditText.getWindowToken(), 0);
        softInputShown = false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        contentLayout = new ContentLayout(this);
        FrameLayout root = new FrameLayout(this);
        root.addView(contentLayout, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        getLayoutInflater().inflate(getLayoutResId(), contentLayout, true);
        setContentView(root);
        inputEditText = findViewById(getEditTextId());
        onInputInit();
        refreshInput();
    }

    @Override
    public void onBackPressed() {
        onCancelInput();
    }
}
