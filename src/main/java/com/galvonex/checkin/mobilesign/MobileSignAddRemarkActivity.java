package com.galvonex.checkin.mobilesign;

import android.os.Bundle;
import android.widget.TextView;

import com.melvenix.android.ui.SwipeBackActivity;
import com.ten.cyzj.R;

/**
 * The remark of a mobile check-in: the app lacks this screen, so it is a plain one that shows its title.
 */
public class MobileSignAddRemarkActivity extends SwipeBackActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView title = new TextView(this);
        title.setText(R.string.plain_mobile_sign_add_remark_activity);
        setContentView(title);
    }
}
