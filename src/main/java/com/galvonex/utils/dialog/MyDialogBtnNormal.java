/*
 * Builds a three-button dialog whose views exist from construction on, so callers can fill or
 * change them before show. setDialogContent sends each text through setText, which hides any empty
 * part, and each button through setButton, which makes a tap dismiss the dialog first and then
 * call the listener.
 */
package com.galvonex.utils.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.ten.cyzj.R;

/**
 * A dialog with a title, a message and up to three buttons (left, middle, right). A button shows
 * only when it has a text; a tap on it closes the dialog, then tells its listener.
 */
public class MyDialogBtnNormal extends MyDialogBase {

    /**
     * The layout is set here rather than through getLayoutId, which stays 0, so the base onCreate
     * adds no second content view and findViewById works right after construction.
     */
    public MyDialogBtnNormal(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.mydialog_btn_normal);
    }

    public void setDialogContent(CharSequence title, CharSequence message,
                                 CharSequence leftText, DialogClickListener leftListener,
                                 CharSequence middleText, DialogClickListener middleListener,
                                 CharSequence rightText, DialogClickListener rightListener) {
        setText(R.id.mydialog_title, title);
        setText(R.id.mydialog_content, message);
        setButton(R.id.mydialog_btn_left, leftText, leftListener);
        setButton(R.id.mydialog_btn_middle, middleText, middleListener);
        setButton(R.id.mydialog_btn_right, rightText, rightListener);
    }

    public void setContentText(CharSequence text) {
        setText(R.id.mydialog_content, text);
    }

    private TextView setText(int id, CharSequence text) {
        TextView view = findViewById(id);
        view.setText(text);
        // Null or empty text hides the view; for example, a null middleText takes the middle
        // button out of the row.
        view.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
        return view;
    }

    private void setButton(int id, CharSequence text, final DialogClickListener listener) {
        setText(id, text).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (listener != null) {
                    listener.onClick(v);
                }
            }
        });
    }
}
