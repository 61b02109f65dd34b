/*
 * Collects a dialog's title, message, two buttons, listeners and cancel rules in a BuilderParams,
 * then builds a MyDialogBtnNormal from them in create(). Every setter writes one field of the
 * shared params and returns the Builder, so calls chain and a later call to the same setter
 * replaces the earlier value. String resources are resolved through the Builder's context when the
 * setter runs, not in create(). Each call to create() makes a new dialog from the current params.
 */
package com.galvonex.ui.dialog;

import android.content.Context;
import android.content.DialogInterface;

import androidx.annotation.StringRes;

import com.galvonex.utils.dialog.MyDialogBase;
import com.galvonex.utils.dialog.MyDialogBtnNormal;

import app.res2.StringRes2;

/**
 * The app's common dialog, made through its Builder.
 */
public class CommonDialog {

    public static class Builder {

        /**
         * Holds every choice until create(); the Builder keeps no other state.
         */
        private final BuilderParams params;

        public Builder(Context context) {
            params = new BuilderParams(context);
        }

        public Builder setCancelable(boolean cancelable) {
            params.cancelable = cancelable;
            return this;
        }

        public Builder setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
            params.canceledOnTouchOutside = canceledOnTouchOutside;
            return this;
        }

        public Builder setCancelButton() {
            return setCancelButton(StringRes2.btn_dialog_cancel);
        }

        public Builder setCancelButton(@StringRes int resId) {
            // The null is cast so the call picks the DialogClickListener overload; a bare null
            // would match both three-argument overloads and not compile.
            return setCancelButton(resId, (MyDialogBase.DialogClickListener) null);
        }

        public Builder setCancelButton(
            @StringRes int resId,
            MyDialogBase.DialogClickListener onClickListener) {
            // getText keeps any styling in the resource, since the text is kept as a CharSequence.
            params.cancelText = params.context.getText(resId);
            params.cancelListener = onClickListener;
            return this;
        }

        public Builder setMessage(@StringRes int resId) {
            setMessage(params.context.getText(resId));
            return this;
        }

        public Builder setMessage(CharSequence text) {
            params.message = text;
            return this;
        }

        public Builder setCancelButton(
            @StringRes int resId,
            DialogInterface.OnClickListener onClickListener) {
            // Platform click listeners are wrapped in a ButtonListenerAdapter so both button kinds
            // end up stored as a DialogClickListener.
            return setCancelButton(resId, new ButtonListenerAdapter(onClickListener));
        }

        public Builder setOnCancelListener(
            DialogInterface.OnCancelListener onCancelListener) {
            params.onCancelListener = onCancelListener;
            return this;
        }

        public Builder setOnDismissListener(
            DialogInterface.OnDismissListener onDismissListener) {
            params.onDismissListener = onDismissListener;
            return this;
        }

        public Builder setOnKeyListener(DialogInterface.OnKeyListener onKeyListener) {
            params.onKeyListener = onKeyListener;
            return this;
        }

        public Builder setOkButton(@StringRes int resId,
            DialogInterface.OnClickListener onClickListener) {
            return setOkButton(resId, new ButtonListenerAdapter(onClickListener));
        }

        public Builder setOkButton(@StringRes int resId) {
            // The cast picks the DialogClickListener overload, as for the cancel button.
            return setOkButton(resId, (MyDialogBase.DialogClickListener) null);
        }

        public Builder setOkButton(@StringRes int resId,
            MyDialogBase.DialogClickListener onClickListener) {
            params.okText = params.context.getText(resId);
            params.okListener = onClickListener;
            return this;
        }

        /**
         * Uses the default OK text from StringRes2.btn_dialog_ok.
         */
        public Builder setOkButton(MyDialogBase.DialogClickListener onClickListener) {
            setOkButton(StringRes2.btn_dialog_ok, onClickListener);
            return this;
        }

        public Builder setTitle(@StringRes int resId) {
            params.title = params.context.getText(resId);
            return this;
        }

        public Builder setTitle(CharSequence title) {
            params.title = title;
            return this;
        }

        public MyDialogBtnNormal create() {
            MyDialogBtnNormal dialog = new MyDialogBtnNormal(params.context);
            dialog.setCancelable(params.cancelable);
            // For a cancelable dialog an unset outside-touch value counts as false: null ==
            // Boolean.TRUE is false, so the dialog does not close on an outside touch.
            if (params.cancelable) {
                dialog.setCanceledOnTouchOutside(params.canceledOnTouchOutside == Boolean.TRUE);
            } else if (params.canceledOnTouchOutside != null) {
                dialog.setCanceledOnTouchOutside(params.canceledOnTouchOutside);
            }

            dialog.setOnCancelListener(params.onCancelListener);
            dialog.setOnKeyListener(params.onKeyListener);
            dialog.setOnDismissListener(params.onDismissListener);

            // The middle button's text and listener are passed as null, so only the cancel and OK
            // buttons are set.
            dialog.setDialogContent(params.title, params.message,
                params.cancelText, params.cancelListener,
                null, null,
                params.okText, params.okListener
            );
            return dialog;
        }
    }

    /**
     * Dialog参数
     */
    static class BuilderParams {
        final Context context;
        CharSequence message;
        CharSequence title;
        CharSequence okText;
        MyDialogBase.DialogClickListener okListener;
        CharSequence cancelText;
        MyDialogBase.DialogClickListener cancelListener;
        DialogInterface.OnCancelListener onCancelListener;
        DialogInterface.OnDismissListener onDismissListener;
        DialogInterface.OnKeyListener onKeyListener;
        /**
         * Dialogs are cancelable unless setCancelable(false) is called.
         */
        boolean cancelable = true;
        /**
         * A Boolean rather than a boolean, so null can mean never set, which create() handles
         * differently from false.
         */
        Boolean canceledOnTouchOutside;

        public BuilderParams(Context context) {
            this.context = context;
        }
    }
}
