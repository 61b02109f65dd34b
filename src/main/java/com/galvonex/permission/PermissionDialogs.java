package com.galvonex.permission;

import android.app.Activity;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import com.ten.cyzj.R;

/**
 * Tells the user why a permission that they refused is needed; the button closes the tip.
 */
public class PermissionDialogs {

    public static void showDialog(Activity activity, DialogInterface.OnClickListener listener, String message) {
        new AlertDialog.Builder(activity)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(R.string.confirm, listener)
                .show();
    }
}
