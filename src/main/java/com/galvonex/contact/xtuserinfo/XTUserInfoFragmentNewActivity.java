package com.galvonex.contact.xtuserinfo;

import android.os.Bundle;
import android.widget.TextView;

import com.melvenix.android.ui.SwipeBackActivity;
import com.ten.cyzj.R;

/**
 * A person's details: the app lacks this screen, so it is a plain one that shows its title.
 */
public class XTUserInfoFragmentNewActivity extends SwipeBackActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView title = new TextView(this);
        title.setText(R.string.plain_user_info_activity);
        setContentView(title);
    }
}
