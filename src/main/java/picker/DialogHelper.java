/*
 * Shows one dialog at a time for an activity (a message with OK, an OK/Cancel confirmation, or a
 * text prompt) and reports the user's answer to a DialogCallback. Each show method first cancels
 * the dialog this helper still holds. It then returns without showing anything if the activity is
 * finishing or destroyed; otherwise it keeps the new dialog in a single field so dismiss() can
 * close it later. Every answering listener sets the callback's handled flag. The dismiss listener
 * answers false only when nothing else has answered, so one close normally yields one answer.
 */
package picker;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.galvonex.care.service.ICareService;
import com.galvonex.ui.dialog.CommonDialog;

public class DialogHelper {
    private final Activity activity;
    /**
     * The most recently shown dialog, replaced by each show call and read by dismiss(). It stays
     * set after the dialog closes, which is why dismiss() also checks isShowing().
     */
    private Dialog dialog;

    public DialogHelper(Activity activity) {
        this.activity = activity;
    }

    /**
     * Uses cancel rather than dismiss, so a dialog replaced by a new show call goes through its
     * own cancel path and its callback is answered before the new dialog appears.
     */
    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.cancel();
        }
    }

    public abstract static class DialogCallback {
        /**
         * Set by whichever listener answers first and never reset. A callback object reused for a
         * later dialog therefore makes that dialog's back-key handler and dismiss listener skip
         * it, so pass a new callback per dialog.
         */
        boolean handled = false;

        /**
         * accept is true for OK, and also for back in showAlert. text carries the field contents
         * only for OK in showInput and is null everywhere else.
         */
        public abstract void onResult(boolean accept, String text);
    }

    public void showAlert(String msg, DialogCallback callback) {
        CommonDialog.Builder builder = new CommonDialog.Builder(activity);
        builder.setMessage(msg);
        builder.setTitle("Alert");
        builder.setCancelable(true);
        builder.setOkButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                callback.handled = true;
                callback.onResult(true, null);
            }
        });
        // Answers false without checking handled; the dismiss that follows a cancel then finds
        // handled set and stays silent.
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                callback.handled = true;
                callback.onResult(false, null);
            }
        });
        builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Back is reported as accept in this dialog, once on key up, and then the dialog is
                // closed. Every key is consumed.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    if (event.getAction() == KeyEvent.ACTION_UP && !callback.handled) {
                        callback.handled = true;
                        callback.onResult(true, null);
                        dialog.dismiss();
                    }
                    return true;
                }
                return true;
            }
        });
        // Fallback for a close that no listener above answered, such as a dismiss from code; it
        // answers false so the caller still hears back once.
        builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (callback != null && !callback.handled) {
                    callback.handled = true;
                    callback.onResult(false, null);
                }
            }
        });
        // The old dialog is closed before the lifecycle check, so even when the activity is
        // finishing the previous dialog is closed, while the new callback is then never called at
        // all.
        dismiss();
        if (activity.isDestroyed() || activity.isFinishing()) {
            return;
        }
        dialog = builder.create();
        dialog.show();
    }

    public void showConfirm(String msg, DialogCallback callback) {
        CommonDialog.Builder builder = new CommonDialog.Builder(activity);
        builder.setMessage(msg);
        builder.setTitle("Confirm");
        builder.setCancelable(true);

        builder.setOkButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                callback.handled = true;
                callback.onResult(true, null);
            }
        });
        // The Cancel button answers false directly; the cancel listener below covers cancel()
        // calls such as the one in dismiss().
        builder.setCancelButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                callback.handled = true;
                callback.onResult(false, null);
            }
        });

        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                callback.handled = true;
                callback.onResult(false, null);
            }
        });
        builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Unlike showAlert, back declines here: it answers false once on key up and closes
                // the dialog. Every other key is consumed as well, since the method returns true
                // for any key code.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    if (event.getAction() == KeyEvent.ACTION_UP && !callback.handled) {
                        callback.handled = true;
                        callback.onResult(false, null);
                        dialog.dismiss();
                    }
                    return true;
                }
                return true;
            }
        });
        builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (callback != null && !callback.handled) {
                    callback.handled = true;
                    callback.onResult(false, null);
                }
            }
        });
        dismiss();
        if (activity.isDestroyed() || activity.isFinishing()) {
            return;
        }
        dialog = builder.create();
        dialog.show();
    }

    /**
     * Builds a standard AlertDialog rather than a CommonDialog, with an EditText prefilled from
     * text when it is non-null. There is no key or cancel listener, so back cancels the dialog and
     * the dismiss listener answers false.
     */
    public void showInput(String msg, String text, DialogCallback callback) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setMessage(msg);
        final EditText editText = new EditText(activity);
        if (text != null) {
            editText.setText(text);
        }
        builder.setView(editText);
        builder.setCancelable(true);
        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Read at click time, so the callback receives whatever was typed, including an
                // empty string.
                String v = editText.getText().toString();

                callback.handled = true;
                callback.onResult(true, v);
            }
        });
        builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                callback.handled = true;
                callback.onResult(false, null);
            }
        });
        builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (callback != null && !callback.handled) {
                    callback.handled = true;
                    callback.onResult(false, null);
                }
            }
        });
        dismiss();
        if (activity.isDestroyed() || activity.isFinishing()) {
            return;
        }
        // builder.show() creates and shows in one step. The shown dialog is then passed to
        // ICareService, which the other two show methods do not do.
        dialog = builder.show();
        ICareService.Companion.getInstance().assistAlertDialog(dialog);
    }
}
