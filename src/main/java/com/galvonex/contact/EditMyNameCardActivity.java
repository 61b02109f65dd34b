package com.galvonex.contact;

import android.os.Bundle;
import android.widget.TextView;

import com.melvenix.android.ui.SwipeBackActivity;
import com.ten.cyzj.R;

/**
 * The editor of the user's business card: the app lacks this screen, so it is a plain one that shows its title.
 */
public class EditMyNameCardActivity extends SwipeBackActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView title = new TextView(this);
        title.setText(R.string.contact_edit_namecard_title);
        setContentView(title);
    }
}
