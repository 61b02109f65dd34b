package com.galvonex.im.forward;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.galvonex.im.MarkBlock;
import com.ten.cyzj.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks before a message is forwarded: names the chats or people it goes to and takes a leave
 * message. Send hands the leave message on (or asks for a group to be made first); cancel ends it.
 */
public class ForwardDialog extends Dialog {

    /** Hears how the forward ended. */
    public interface ForwardCallback {
        void onForwarded();

        default void onCancel() {
        }
    }

    public interface OnSendListener {
        void onSend(String content);
    }

    public interface OnCreateGroupListener {
        void onCreateGroup(String content);
    }

    private final ForwardCallback callback;
    private final List<MarkBlock> markBlocks = new ArrayList<>();
    private OnSendListener sendListener;
    private OnCreateGroupListener createGroupListener;

    ForwardDialog(Activity activity, CharSequence targetNames, ForwardCallback callback) {
        super(activity);
        this.callback = callback;
        setContentView(R.layout.forward_dialog);
        ((TextView) findViewById(R.id.forward_dialog_targets)).setText(targetNames);
        getCancelView().setOnClickListener(v -> {
            dismiss();
            if (callback != null) {
                callback.onCancel();
            }
        });
        getConfirmView().setOnClickListener(v -> {
            String content = ((EditText) findViewById(R.id.forward_dialog_message)).getText().toString();
            if (sendListener != null) {
                sendListener.onSend(content);
            } else if (createGroupListener != null) {
                dismiss();
                createGroupListener.onCreateGroup(content);
            } else if (callback != null) {
                dismiss();
                callback.onForwarded();
            }
        });
    }

    public void setOnSendListener(OnSendListener listener) {
        this.sendListener = listener;
    }

    void setOnCreateGroupListener(OnCreateGroupListener listener) {
        this.createGroupListener = listener;
    }

    public View getConfirmView() {
        return findViewById(R.id.forward_dialog_confirm);
    }

    public View getCancelView() {
        return findViewById(R.id.forward_dialog_cancel);
    }

    public void setCloseEnabled(boolean enabled) {
        setCancelable(enabled);
    }

    /** The mentions in the leave message; this dialog takes plain text, so none. */
    public List<MarkBlock> getMarkBlocks() {
        return markBlocks;
    }

    /** The result of a screen this dialog started; it starts none. */
    public void handleResult(Intent data) {
    }
}
