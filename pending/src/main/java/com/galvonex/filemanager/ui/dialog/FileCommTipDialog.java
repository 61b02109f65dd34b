/*
 * Shows a confirmation popup with an optional title, a message, and cancel and OK buttons.
 * newInstance stores the title and content in the arguments Bundle, and onCreateDialog removes the
 * system title bar. onViewCreated reads the arguments back and wires the buttons, and onStart
 * resizes the window each time the dialog starts. Only OK reports to the ActionListener, always
 * with action code 1. The listener is a plain field set through setListener, so it is not restored
 * when the fragment is recreated from its arguments.
 */
package com.galvonex.filemanager.ui.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.KingdeeDialogFragment;

import common.StringUtils;

import com.galvonex.utils.ViewClickUtils;

import ih.ColorRes2;
import ih.IdRes;
import ih.LayoutRes2;

/*** 通知用户弹窗**/
public class FileCommTipDialog extends KingdeeDialogFragment {
    public static final String TAG = FileCommTipDialog.class.getSimpleName();
    private ActionListener listener;
    private String content;
    private String title;

    /**
     * Dismisses first, then notifies. With no listener set, OK only closes the dialog, the same as
     * cancel.
     */
    private void dismissWithResult() {
        dismissAllowingStateLoss();
        if (listener != null) {
            listener.onAction(1);
        }
    }

    /**
     * Title and content are kept in plain fields and also in the arguments Bundle.
     */
    public static FileCommTipDialog newInstance(String title, String content) {
        FileCommTipDialog fileCommTipDialog = new FileCommTipDialog();
        fileCommTipDialog.content = content;
        fileCommTipDialog.title = title;
        // The Bundle copy survives fragment recreation, and onViewCreated overwrites both fields
        // from it, so the direct field assignments above only matter until the view is created.
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putString("content", content);
        fileCommTipDialog.setArguments(args);
        return fileCommTipDialog;
    }

    /**
     * Returns this so the call can be chained after newInstance.
     */
    public FileCommTipDialog setListener(ActionListener listener) {
        this.listener = listener;
        return this;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE); //这句没有忘了它
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(LayoutRes2.layout_dialog_tip, container, false);
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null && dialog.getWindow() != null) {
            Window window = dialog.getWindow();
            WindowManager manager = window.getWindowManager();
            final WindowManager.LayoutParams params = window.getAttributes();
            if (manager != null) {
                // Landscape (width greater than height) uses 47% of the display width, portrait
                // uses 80%. For example, a 1080 px wide portrait screen gives (int)(1080 * 0.8) =
                // 864 px. With no window manager, the width stays as the layout set it.
                if (manager.getDefaultDisplay().getWidth() > manager.getDefaultDisplay().getHeight()) {
                    params.width = (int) (manager.getDefaultDisplay().getWidth() * 0.47);
                } else {
                    params.width = (int) (manager.getDefaultDisplay().getWidth() * 0.8);
                }
            }
            window.setAttributes(params);
            // A transparent window background lets the inflated layout draw its own background
            // instead of the default dialog frame.
            window.setBackgroundDrawableResource(ColorRes2.transparent);
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            title = args.getString("title");
            content = args.getString("content");
        }
        View tvCancel = view.findViewById(IdRes.tvCancel);
        View tvOk = view.findViewById(IdRes.tvOk);
        TextView tvTitle = view.findViewById(IdRes.tvTitle);
        // A null or empty title hides the title view rather than leaving a blank row.
        tvTitle.setVisibility(!StringUtils.isEmpty(title) ? View.VISIBLE : View.GONE);
        tvTitle.setText(title);
        TextView tvContent = view.findViewById(IdRes.tvContent);
        tvContent.setText(content);
        // Cancel dismisses without calling the listener.
        ViewClickUtils.setOnClick(tvCancel, this::dismissAllowingStateLoss);
        ViewClickUtils.setOnClick(tvOk, this::dismissWithResult);
    }

    /**
     * Receives the OK click. This dialog passes only the value 1.
     */
    public interface ActionListener {
        /**
         * 点击按钮回调
         */
        void onAction(int action);
    }
}
