/*
 * Dialog with a scrolling content text, a ring toggle row and two buttons. MyDialogBase supplies
 * the layout through getLayoutId and has the views wired in initViews. The left button only
 * dismisses. The right button dismisses and then reports the ring icon's selected state to the
 * ConfirmListener passed to the constructor.
 */
package app.dialog;

import android.content.Context;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galvonex.utils.dialog.MyDialogBase;

import app.res.IdRes;
import app.res.LayoutRes2;

public class MeetingLargeDialog extends MyDialogBase{

    protected TextView leftButton;
    protected TextView rightButton;
    private ImageView ringIcon;

    /**
     * The listener is not null-checked; the right button calls it unconditionally.
     */
    public MeetingLargeDialog(Context context,ConfirmListener listener) {
        super(context);
        this.listener=listener;
    }

    @Override
    public int getLayoutId() {
        return LayoutRes2.mydialog_meeting_large;
    }

    @Override
    public void initViews() {
        // contentText is declared in MyDialogBase, not in this class.
        contentText = findViewById(IdRes.mydialog_metting_large_content);
        // Lets long content scroll inside the TextView instead of being cut off.
        contentText.setMovementMethod(new ScrollingMovementMethod());
        leftButton = (TextView) findViewById(IdRes.mydialog_metting_large_btn_left);
        rightButton = (TextView) findViewById(IdRes.mydialog_metting_large_btn_right);
        ringIcon=(ImageView) findViewById(IdRes.mydialog_metting_large_iv_ring);

        LinearLayout linearLayout=(LinearLayout) findViewById(IdRes.mydialog_metting_large_ll_ring);
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The icon's selected flag is the only record of the ring choice; each tap on the
                // row flips it.
                ringIcon.setSelected(!ringIcon.isSelected());
            }
        });

        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the callback runs, so the listener sees it
                // already closing.
                dismiss();
                listener.onConfirm(ringIcon.isSelected());
            }
        });
    }

    private ConfirmListener listener;

    public interface ConfirmListener{
        /**
         * Receives true when the ring icon was selected at the moment of confirming.
         */
        void onConfirm(boolean needVibrateAndBell);
    }
}
