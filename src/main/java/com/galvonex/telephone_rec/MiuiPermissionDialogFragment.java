/*
 * Builds a permission prompt with two buttons. The "done" button stores a flag through AppPrefs so
 * the prompt can be skipped later. The "go" button starts a vendor-specific app permission editor
 * for this app's package.
 */
package com.galvonex.telephone_rec;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.KingdeeDialogFragment;

import com.ten.cyzj.R;

import app.prefs.AppPrefs;

public class MiuiPermissionDialogFragment extends KingdeeDialogFragment {
    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        return new AlertDialog.Builder(b())
                .setCancelable(false)
                .setTitle(R.string.common_util_permission_request_title)
                .setMessage(R.string.telephone_tip_permission_miui_message)
                .setNegativeButton(R.string.telephone_tip_permission_miui_done, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        //存储标志，不再弹框提示
                        AppPrefs.setMiuiPermissionPrompted();
                    }
                })
                .setPositiveButton(R.string.telephone_tip_permission_miui_go, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Unlike the done button, this button does not store the prompted flag.
                        try {
                            Intent intent = new Intent();
                            // The vendor action names the target package through the
                            // "extra_pkgname" extra. On a device with no handler, startActivity
                            // throws, and the catch only prints the stack trace, so the tap does
                            // nothing further.
                            intent.setAction("miui.intent.action.APP_PERM_EDITOR");
                            intent.addCategory(Intent.CATEGORY_DEFAULT);
                            intent.putExtra("extra_pkgname", b().getPackageName());
                            b().startActivity(intent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                })
                .create();
    }
}
