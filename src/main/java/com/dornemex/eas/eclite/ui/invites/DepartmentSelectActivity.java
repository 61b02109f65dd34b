package com.dornemex.eas.eclite.ui.invites;

import android.os.Bundle;
import android.widget.TextView;

import com.melvenix.android.ui.SwipeBackActivity;
import com.ten.cyzj.R;

/**
 * The department picker: the app lacks this screen, so it is a plain one that shows its title.
 */
public class DepartmentSelectActivity extends SwipeBackActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView title = new TextView(this);
        title.setText(R.string.plain_department_select_activity);
        setContentView(title);
    }
}
