/*
 * Builds a common title, tip and buttons dialog from the meeting_dialog_common layout and lets
 * subclasses fill it in. onCreateDialog inflates the layout, keeps its views in fields, calls the
 * subclass's setupContent and then binds the three buttons. The setters below write to those
 * stored views, so they work only from setupContent onward and never before onCreateDialog. Click
 * listeners live in fields and are read at click time, so each button runs whatever listener is
 * set when it is pressed and then always dismisses the dialog.
 */
package com.galvonex.meeting.live.ing.busi.home.dialog;

import android.app.Dialog;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.annotation.StringRes;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.ten.cyzj.R;
import com.galvonex.meeting.live.util.ClickBinder;
import com.galvonex.meeting.live.ing.busi.NormalDialogFragment;

public abstract class BaseLiveDialogFragment extends NormalDialogFragment {
    public static final String TAG = BaseLiveDialogFragment.class.getSimpleName();

    /**
     * The left/right pair inside processLayout is shown for the two-button mode while sureButton
     * is hidden; single mode does the reverse.
     */
    private View processLayout;
    private TextView leftButton, rightButton;
    private TextView sureButton;

    private TextView titleText, tipText;

    /*Click listener for each button*/
    private View.OnClickListener leftClickListener, rightClickListener;
    private View.OnClickListener sureClickListener;


    /**
     * Only SINGLE selects the lone sure button; DOUBLE, and a null type as well, fall to the else
     * branch and show the left/right pair.
     */
    public void setButtonType(ButtonType type) {
        if (type == ButtonType.SINGLE) {
            sureButton.setVisibility(View.VISIBLE);
            processLayout.setVisibility(View.GONE);
        } else {
            sureButton.setVisibility(View.GONE);
            processLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Called from onCreateDialog after every view is found and the content view is set, so
     * implementations may use any setter here. The buttons are not bound yet, but listeners are
     * looked up only on click.
     */
    abstract void setupContent(Dialog dialog);

    public void setTipText(CharSequence tip) {
        tipText.setText(tip);
    }

    public void setLeftClickListener(View.OnClickListener listener) {
        leftClickListener = listener;
    }

    public void setRightClickListener(View.OnClickListener listener) {
        rightClickListener = listener;
    }

    public void setSureClickListener(View.OnClickListener listener) {
        sureClickListener = listener;
    }

    public void setTipRes(@StringRes int resId) {
        tipText.setText(resId);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Inflated with a null parent because the dialog becomes its parent through setContentView
        // below.
        View v = LayoutInflater.from(getActivity()).inflate(R.layout.meeting_dialog_common, null);
        titleText = v.findViewById(R.id.meeting_dialog_common_title);
        tipText = v.findViewById(R.id.meeting_dialog_common_tip);
        processLayout = v.findViewById(R.id.meeting_dialog_common_ly_process);
        leftButton = v.findViewById(R.id.meeting_dialog_common_left);
        rightButton = v.findViewById(R.id.meeting_dialog_common_right);
        sureButton = v.findViewById(R.id.meeting_dialog_common_sure);

        dialog.setContentView(v);
        setupContent(dialog);

        // Each handler first passes its own button to the optional listener and then dismisses, so
        // a listener need not close the dialog itself. With no listener the button only dismisses.
        ClickBinder.bind(leftButton, new ClickBinder.ClickListener() {
            @Override
            public void onClick() {
                if (leftClickListener != null) {
                    leftClickListener.onClick(leftButton);
                }
                dismiss();
            }
        });

        ClickBinder.bind(rightButton, new ClickBinder.ClickListener() {
            @Override
            public void onClick() {
                if (rightClickListener != null) {
                    rightClickListener.onClick(rightButton);
                }
                dismiss();
            }
        });

        ClickBinder.bind(sureButton, new ClickBinder.ClickListener() {
            @Override
            public void onClick() {
                if (sureClickListener != null) {
                    sureClickListener.onClick(sureButton);
                }
                dismiss();
            }
        });

        return dialog;
    }

    public void setLeft(@StringRes int textId) {
        leftButton.setText(textId);
    }

    public void setRight(@StringRes int textId) {
        rightButton.setText(textId);
    }

    public void setTipVisibility(int visibility) {
        tipText.setVisibility(visibility);
    }

    public void setTitle(@StringRes int textId) {
        titleText.setText(textId);
    }

    public void setTitle(CharSequence text) {
        titleText.setText(text);
    }

    public enum ButtonType {
        SINGLE, DOUBLE
    }
}
