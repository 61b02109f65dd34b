package com.galvonex.im.group.setting.ui;

import android.os.Bundle;
import android.widget.TextView;

import com.melvenix.android.ui.SwipeBackActivity;
import com.ten.cyzj.R;

/**
 * A chat group's settings: the app lacks this screen, so it is a plain one that shows its title.
 */
public class GroupSettingActivity extends SwipeBackActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView title = new TextView(this);
        title.setText(R.string.plain_group_setting_activity);
        setContentView(title);
    }
}
