/*
 * Base dialog fragment that sets the dialog window's width from the screen's shape. It also offers
 * configureDialog, which stops the dialog from being closed by an outside touch or the back key.
 */
package com.galvonex.meeting.live.ing.busi;

import android.app.Dialog;
import android.content.DialogInterface;
import androidx.fragment.app.DialogFragment;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;

public class NormalDialogFragment extends DialogFragment {

    /**
     * Nothing in this class calls this, so a subclass or caller must pass its dialog in for the
     * lock to apply.
     */
    public void configureDialog(Dialog dialog) {
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Returning true consumes the back key, so it never dismisses the dialog; every
                // other key passes on.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    return true;
                } else {
                    return false;
                }
            }
        });
    }


    @Override
    public void setupDialog(Dialog dialog, int style) {
        super.setupDialog(dialog, style);
        // 获取对话框当前的参数值
        Window mWindow = dialog.getWindow();
        WindowManager m = mWindow.getWindowManager();
        WindowManager.LayoutParams p = mWindow.getAttributes();
        // Landscape (width greater than height) gets a narrower share: a 1920-pixel-wide screen
        // gives (int)(1920 * 0.47) = 902, and a 1080-pixel-wide portrait screen gives (int)(1080 *
        // 0.84) = 907.
        if (m.getDefaultDisplay().getWidth() > m.getDefaultDisplay().getHeight()) {
            p.width = (int) (m.getDefaultDisplay().getWidth() * 0.47);
        } else {
            p.width = (int) (m.getDefaultDisplay().getWidth() * 0.84);
        }
        mWindow.setAttributes(p);
    }
}
