package com.galvonex.im.forward.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.melvenix.android.ui.SwipeBackActivity;
import com.ten.cyzj.R;

/**
 * The chat picker that a shared picture is forwarded to: the app lacks this screen, so it is a plain one that shows its title.
 */
public class ForwardingSelectActivity extends SwipeBackActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView title = new TextView(this);
        title.setText(R.string.plain_forwarding_select_activity);
        setContentView(title);
    }
}
