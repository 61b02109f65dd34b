package ah;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.galvonex.attendance.ui.dialog.SADialogBase;

import res.ResId;
import res.ResLayout;

/**
 * Tells that a clock-in was made (type 0 inside, 1 outside, 2 kept offline) with its time; the
 * listener is told which button closed it: cancel shows the records, confirm (offline only) the
 * clock-ins waiting for upload.
 */
public class ClockSuccessDialog extends SADialogBase {

    public interface ClockSuccessListener {
        void onDialogCancel(Context context);

        void onDialogConfirm(Context context);
    }

    private String message;
    private int type;
    private ClockSuccessListener listener;

    public ClockSuccessDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResLayout.sa_dialog_clock_success);
        bind();
    }

    private void bind() {
        TextView content = findViewById(ResId.tvDialogContent);
        if (content == null) {
            return;
        }
        content.setText(message);
        findViewById(ResId.btnDialogConfirm).setVisibility(type == 2 ? View.VISIBLE : View.GONE);
        findViewById(ResId.btnDialogConfirm).setOnClickListener(v -> {
            dismiss();
            if (listener != null) listener.onDialogConfirm(owner());
        });
        findViewById(ResId.btnDialogCancel).setOnClickListener(v -> {
            dismiss();
            if (listener != null) listener.onDialogCancel(owner());
        });
    }

    /** The screen that shows the dialog, under the dialog's themed context (the listener opens screens from it). */
    private Context owner() {
        Context context = getContext();
        while (context instanceof ContextWrapper && !(context instanceof Activity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return context;
    }

    public void setMessage(String message) {
        this.message = message;
        bind();
    }

    public void setType(int type) {
        this.type = type;
        bind();
    }

    public void setListener(ClockSuccessListener listener) {
        this.listener = listener;
    }
}
