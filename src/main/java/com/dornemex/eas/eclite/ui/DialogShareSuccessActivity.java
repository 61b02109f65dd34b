package com.dornemex.eas.eclite.ui;

import android.os.Bundle;
import android.widget.TextView;

import com.melvenix.android.ui.SwipeBackActivity;
import com.ten.cyzj.R;

/**
 * The notice that a share went: the app lacks this screen, so it is a plain one that shows its title.
 */
public class DialogShareSuccessActivity extends SwipeBackActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView title = new TextView(this);
        title.setText(R.string.plain_dialog_share_success_activity);
        setContentView(title);
    }
}
