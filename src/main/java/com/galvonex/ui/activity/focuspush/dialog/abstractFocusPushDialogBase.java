/*
 * Base dialog that applies a fixed style, sets the subclass's layout in `onCreate`, and sizes and
 * positions the window by `PopupType`. Subclasses supply `getLayoutId` and `initViews`.
 * `initViews` is called last, so the content view already exists when subclasses look up their
 * views.
 */
package com.galvonex.ui.activity.focuspush.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;

import com.ten.cyzj.R;

public abstract class abstractFocusPushDialogBase extends Dialog {

    /**
     * Kept for subclasses, for example `NonDisturbTypeDialog` uses it to show toasts.
     */
    protected Context context;
    private PopupType popupType;

    public enum PopupType {
        center,
        bottom;
    }

    public abstractFocusPushDialogBase(@NonNull Context context, PopupType popupType) {
        super(context, R.style.MyDialogStyle);
        this.context = context;
        this.popupType = popupType;
    }

    public abstract void initViews();

    public abstract int getLayoutId();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        Window window = getWindow();
        // Without a window, `onCreate` returns early and `initViews` is never called, so the
        // subclass views stay unbound.
        if (window == null) {
            return;
        }
        WindowManager windowManager = window.getWindowManager();
        WindowManager.LayoutParams lp = window.getAttributes();
        if (popupType == PopupType.bottom) {
            // Bottom dialogs span the full display width and slide from the bottom edge.
            lp.width = windowManager.getDefaultDisplay().getWidth(); // 设置宽度
            window.setWindowAnimations(R.style.dialog_bottom);
            window.setGravity(Gravity.BOTTOM);
        } else {
            // When the display is wider than it is tall, centered dialogs take 47% of the width,
            // otherwise 84%. For example, 1920x1080 gives 902 px and 1080x1920 gives 907 px, so
            // the width stays similar in both orientations.
            if (windowManager.getDefaultDisplay().getWidth() > windowManager.getDefaultDisplay().getHeight()) {
                lp.width = (int) (windowManager.getDefaultDisplay().getWidth() * 0.47);
            } else {
                lp.width = (int) (windowManager.getDefaultDisplay().getWidth() * 0.84);
            }
            window.setWindowAnimations(R.style.dialog_alpha);
            window.setGravity(Gravity.CENTER);
        }
        window.setAttributes(lp);
        // Clearing the default window background leaves only the layout's own drawing visible
        // around the content.
        window.setBackgroundDrawableResource(android.R.color.transparent);

        initViews();
    }
}
