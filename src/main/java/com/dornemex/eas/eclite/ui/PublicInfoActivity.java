package com.dornemex.eas.eclite.ui;

import android.os.Bundle;
import android.widget.TextView;

import com.melvenix.android.ui.SwipeBackActivity;
import com.ten.cyzj.R;

/**
 * A public account's details: the app lacks this screen, so it is a plain one that shows its title.
 */
public class PublicInfoActivity extends SwipeBackActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView title = new TextView(this);
        title.setText(R.string.plain_public_info_activity);
        setContentView(title);
    }
}
