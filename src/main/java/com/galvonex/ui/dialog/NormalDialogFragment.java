/*
 * Supplies a base dialog fragment whose window has no title and whose width is a share of the
 * screen size. It also offers helpers to inflate content and to block cancelling.
 */
package com.galvonex.ui.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Point;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.fragment.app.KingdeeDialogFragment;

public class NormalDialogFragment extends KingdeeDialogFragment {

    /**
     * Landscape takes 47% of the width and portrait, a square screen included, takes 84%,
     * truncated. For example, 1080 by 1920 gives 907, and 1920 by 1080 gives 902.
     */
    public static int computeDialogWidth(int screenWidth, int screenHeight) {
        if (screenWidth > screenHeight) { // land
            return (int) (screenWidth * 0.47);
        } else { // portrait
            return (int) (screenWidth * 0.84);
        }
    }
    protected View inflateView(@LayoutRes int rid) {
        LayoutInflater inflater = LayoutInflater.from(b());
        // Inflated with no parent, so the caller decides where the view goes.
        return inflater.inflate(rid, null);
    }

    public void disableCancel(Dialog dialog) {
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog,
                int keyCode, KeyEvent event) {
                // Consumes both the down and up events of the back key; every other key falls
                // through.
                if (keyCode == KeyEvent.KEYCODE_BACK) return true;
                return false;
            }
        });
    }

    @Override
    public @NonNull Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Must come before any setContentView, which subclasses call after this method returns.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        Window window = dialog.getWindow();
        if (window != null) {
            WindowManager wm = window.getWindowManager();
            WindowManager.LayoutParams lp = window.getAttributes();
            Point point = new Point();
            wm.getDefaultDisplay().getSize(point);
            lp.width = computeDialogWidth(point.x, point.y);
            window.setAttributes(lp);
        }
        return dialog;
    }
}
