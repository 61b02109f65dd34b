package com.galvonex.utils.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

/**
 * Base of the app's dialogs, whose buttons report to a DialogClickListener. A dialog that names its
 * layout (getLayoutId) gets it as its content when created, and then finds its views (initViews).
 */
public class MyDialogBase extends Dialog {

    public interface DialogClickListener {
        void onClick(View v);
    }

    protected TextView contentText;

    public MyDialogBase(Context context) {
        super(context);
    }

    public int getLayoutId() {
        return 0;
    }

    public void initViews() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getLayoutId() != 0) {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(getLayoutId());
            initViews();
        }
    }
}
