/*
 * Shows a confirmation dialog with a title, an optional tip line, and either one button or a left
 * and right pair. Builder gathers the texts, the button mode and the back-key flag into a
 * serializable DialogParams stored in the fragment arguments. Builder copies its listeners into
 * fields of the created fragment. onCreateDialog reads the arguments, fills the layout, inflates
 * the button stub and wires each button to its listener. Every button tap dismisses the dialog,
 * after which the dismiss listener runs.
 */
package com.galvonex.ui.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;
import androidx.fragment.app.FragmentManager;

import common.ResourceUtils;

import java.io.Serializable;

import app.res2.Ids;
import app.res2.Layouts;
import app.res2.StringRes2;

public final class MeetingDialogFragment extends NormalDialogFragment {
    public static final String TAG = MeetingDialogFragment.class.getSimpleName();

    /**
     * These four fields are set only by Builder.create and are not part of the argument bundle, so
     * they belong to this one instance alone.
     */
    private Builder.DismissListener dismissListener;
    private Builder.ClickListener leftClickListener;
    private Builder.ClickListener rightClickListener;
    private Builder.ClickListener sureClickListener;

    private static MeetingDialogFragment newInstance(Builder.DialogParams dialogParams) {

        Bundle args = new Bundle();
        // The params travel as a Serializable under the key that onCreateDialog reads back, so
        // both places must use the same key.
        args.putSerializable("BUILDER", dialogParams);

        MeetingDialogFragment fragment = new MeetingDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public @NonNull Dialog onCreateDialog(Bundle savedInstanceState) {
        // The superclass call removes the title feature and sets the window width, so it must run
        // before setContentView below.
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        View view = inflateView(Layouts.corefoundation_dialog);
        TextView titleView = (TextView) view.findViewById(Ids.corefoundation_dialog_title);
        TextView tipView = (TextView) view.findViewById(Ids.corefoundation_dialog_tip);

        dialog.setContentView(view);

        Builder.DialogParams dialogParams = (Builder.DialogParams) getArguments().getSerializable("BUILDER");

        if (dialogParams != null) {
            // If either text is empty, the tip row is hidden and the title row shows whichever
            // text is present, in a plain 16 sp style with a fixed color. For example, an empty
            // title with the tip "Saved" shows one line reading "Saved". Only when both are set do
            // both rows appear.
            if (TextUtils.isEmpty(dialogParams.title) || TextUtils.isEmpty(dialogParams.tip)) {
                tipView.setVisibility(View.GONE);
                titleView.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                titleView.setTextSize(16);
                titleView.setTextColor(Color.parseColor("#272727"));
                titleView.setText(TextUtils.isEmpty(dialogParams.title) ? dialogParams.tip : dialogParams.title);
            } else {
                titleView.setText(dialogParams.title);
                tipView.setVisibility(View.VISIBLE);
                tipView.setText(dialogParams.tip);
            }

            ViewStub stub = (ViewStub) view.findViewById(Ids.corefoundation_dialog_vs);
            // Only SINGLE picks the one-button layout; DOUBLE and a null process type both take
            // the two-button branch.
            if (dialogParams.processType == ProcessType.SINGLE) {
                stub.setLayoutResource(Layouts.corefoundation_dialog_select_single);
                stub.inflate();
                TextView surveView = (TextView) view.findViewById(Ids.corefoundation_dialog_sure);
                surveView.setText(dialogParams.sureText);

                surveView.setOnClickListener(new ButtonClickListener(sureClickListener));
            } else {
                stub.setLayoutResource(Layouts.corefoundation_dialog_select_double);
                stub.inflate();
                TextView leftView = (TextView) view.findViewById(Ids.corefoundation_dialog_left);
                TextView rightView = (TextView) view.findViewById(Ids.corefoundation_dialog_right);
                leftView.setText(dialogParams.leftText);
                rightView.setText(dialogParams.rightText);

                leftView.setOnClickListener(new ButtonClickListener(leftClickListener));
                rightView.setOnClickListener(new ButtonClickListener(rightClickListener));
            }

            // Turns off cancelling by outside touch and by the back key.
            if (dialogParams.disableBack) {
                disableCancel(dialog);
            }
        }
        return dialog;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Runs after every dismissal, including the one each button tap triggers, so a tap calls
        // its click listener first and then this one.
        if (dismissListener != null) {
            dismissListener.onDismiss();
        }
    }

    @Override
    public void show(FragmentManager fragmentManager, String tag) {
        // Any exception from showing, such as one thrown once the fragment manager has saved its
        // state, is printed and swallowed, so the caller goes on with no dialog shown.
        try {
            super.show(fragmentManager, tag);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Chains setters over one DialogParams and a set of listeners. Listeners are read only inside
     * create, so ones set afterwards never reach the fragment already made.
     */
    public static class Builder implements Serializable {
        private DialogParams dialogParams;

        private DismissListener onDismissListener;
        private ClickListener onLeftClickListener;
        private ClickListener onRightClickListener;
        private ClickListener onSureClickListener;

        public Builder() {
            dialogParams = new DialogParams();
        }

        public MeetingDialogFragment create() {
            MeetingDialogFragment meetingDialogFragment = MeetingDialogFragment.newInstance(dialogParams);
            meetingDialogFragment.dismissListener = onDismissListener;
            meetingDialogFragment.leftClickListener = onLeftClickListener;
            meetingDialogFragment.rightClickListener = onRightClickListener;
            meetingDialogFragment.sureClickListener = onSureClickListener;

            return meetingDialogFragment;
        }

        public Builder setDisableBack(boolean disableBack) {
            dialogParams.disableBack = disableBack;
            return this;
        }

        public Builder setLeft(String left) {
            dialogParams.leftText = left;
            return this;
        }

        public Builder setOnDismissListener(DismissListener onDismissListener) {
            this.onDismissListener = onDismissListener;
            return this;
        }

        public Builder setOnLeftClickListener(ClickListener onLeftClickListener) {
            this.onLeftClickListener = onLeftClickListener;
            return this;
        }

        public Builder setOnRightClickListener(ClickListener onRightClickListener) {
            this.onRightClickListener = onRightClickListener;
            return this;
        }

        public Builder setOnSureClickListener(ClickListener onSureClickListener) {
            this.onSureClickListener = onSureClickListener;
            return this;
        }

        public Builder setProcessType(ProcessType processType) {
            dialogParams.processType = processType;
            return this;
        }

        public Builder setRight(String right) {
            dialogParams.rightText = right;
            return this;
        }

        public Builder setSure(String sure) {
            // An empty or null string is ignored and the default sure text stays; the resource-id
            // overload below has no such check.
            if (!TextUtils.isEmpty(sure)) {
                dialogParams.sureText = sure;
            }
            return this;
        }

        public Builder setTip(String tip) {
            dialogParams.tip = tip;
            return this;
        }

        public Builder setTitle(String title) {
            dialogParams.title = title;
            return this;
        }

        public Builder setLeft(@StringRes int resId) {
            dialogParams.leftText = ResourceUtils.getString(resId);
            return this;
        }

        public Builder setRight(@StringRes int resId) {
            dialogParams.rightText = ResourceUtils.getString(resId);
            return this;
        }

        public Builder setTip(@StringRes int resId) {
            dialogParams.tip = ResourceUtils.getString(resId);
            return this;
        }

        public Builder setTitle(@StringRes int resId) {
            dialogParams.title = ResourceUtils.getString(resId);
            return this;
        }

        public Builder setSure(@StringRes int resId) {
            dialogParams.sureText = ResourceUtils.getString(resId);
            return this;
        }

        public interface DismissListener {
            void onDismiss();
        }

        public interface ClickListener {
            void onClick2(MeetingDialogFragment dialogFragment);
        }

        /**
         * Defaults are resolved from string resources when the Builder is constructed: two
         * buttons, left text from the cancel string, and both the right and single-button text
         * from the sure string.
         */
        private static class DialogParams implements Serializable {
            private String title;
            private String tip;
            private ProcessType processType = ProcessType.DOUBLE;
            //左边文字
            private String leftText = ResourceUtils.getString(StringRes2.corefoundation_dialog_cancel);
            //右边文字
            private String rightText = ResourceUtils.getString(StringRes2.corefoundation_dialog_sure);
            //单按钮文字
            private String sureText = ResourceUtils.getString(StringRes2.corefoundation_dialog_sure);
            //是否禁止返回
            private boolean disableBack;
        }
    }

    /**
     * Calls the stored listener with the owning fragment, if one was given, then always dismisses.
     * It allows state loss, so the dismissal does not fail once the activity state has been saved.
     */
    private class ButtonClickListener implements View.OnClickListener {
        private Builder.ClickListener clickListener;

        private ButtonClickListener(Builder.ClickListener clickListener) {
            this.clickListener = clickListener;
        }

        @Override
        public void onClick(View v) {
            if (clickListener != null) {
                clickListener.onClick2(MeetingDialogFragment.this);
            }
            dismissAllowingStateLoss();
        }
    }

    /**
     * Chooses which button layout is inflated into the dialog's stub.
     */
    public enum ProcessType {
        SINGLE,
        DOUBLE
    }
}
