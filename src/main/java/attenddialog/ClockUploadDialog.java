/*
 * Shows the outcome of a clock-in upload in a dialog with no title bar, whose title, text and icon
 * come from setters that may run before or after the dialog is created. Each setter stores its
 * value and calls bind, which copies the stored values into the views once they exist. Tapping
 * confirm closes the dialog and then hands its context to the listener, if one is set.
 */
package attenddialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvonex.attendance.ui.dialog.SADialogBase;

import res.ResId;
import res.ResLayout;

/**
 * Tells how an upload of clock-ins went, with an icon, and offers to go on (to the approval
 * list); the confirm listener gets the dialog's context, and the dialog closes.
 */
public class ClockUploadDialog extends SADialogBase {

    public interface OnConfirmListener {
        void onConfirm(Context context);
    }

    private String title;
    private String content;
    private int iconRes;
    private OnConfirmListener confirmListener;

    public ClockUploadDialog(Context context) {
        super(context);
        // Window features must be requested before a content view is set, so this has to run here,
        // ahead of onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResLayout.sa_dialog_clock_upload);
        bind();
    }

    private void bind() {
        // Before onCreate sets the layout these views don't exist, so a setter called early only
        // stores its value and onCreate's bind applies it later.
        if (findViewById(ResId.tvDialogTitle) == null) {
            return;
        }
        ((TextView) findViewById(ResId.tvDialogTitle)).setText(title);
        ((TextView) findViewById(ResId.tvDialogContent)).setText(content);
        ((ImageView) findViewById(ResId.ivDialogIcon)).setImageResource(iconRes);
        findViewById(ResId.btnDialogConfirm).setOnClickListener(this::confirm);
    }

    private void confirm(View view) {
        dismiss();
        if (confirmListener != null) {
            confirmListener.onConfirm(getContext());
        }
    }

    public void setTitle(String title) {
        this.title = title;
        bind();
    }

    public void setContent(String content) {
        this.content = content;
        bind();
    }

    public void setIconRes(int iconRes) {
        this.iconRes = iconRes;
        bind();
    }

    /**
     * Stored without rebinding, because confirm reads the listener only when the button is tapped.
     */
    public void setOnConfirmListener(OnConfirmListener listener) {
        this.confirmListener = listener;
    }
}
