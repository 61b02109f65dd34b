/*
 * Builds a plain tip dialog from a title, a text and button labels kept in the fragment's
 * arguments. Its buttons only close it.
 */
package com.galvonex.attendance.ui.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

/**
 * A tip with a title, a text and one or two buttons that close it.
 */
public class SACommTipDialog extends DialogFragment {
    public static final String TAG = "SACommTipDialog";

    /**
     * Keeping the texts in arguments lets the framework rebuild the dialog with the same text
     * after re-creation.
     */
    public static SACommTipDialog newInstance(String title, String content, String cancelText, String confirmText) {
        SACommTipDialog dialog = new SACommTipDialog();
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putString("content", content);
        args.putString("cancel", cancelText);
        args.putString("confirm", confirmText);
        dialog.setArguments(args);
        return dialog;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = requireArguments();
        // Buttons get a null listener, so pressing either only closes the dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(requireContext())
                .setTitle(args.getString("title"))
                .setMessage(args.getString("content"))
                .setPositiveButton(args.getString("confirm"), null);
        // With no cancel label the dialog has a single confirm button.
        if (args.getString("cancel") != null) {
            builder.setNegativeButton(args.getString("cancel"), null);
        }
        return builder.create();
    }
}
