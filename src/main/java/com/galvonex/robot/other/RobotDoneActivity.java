/*
 * Shows the result of creating a robot, with its name and webhook address read back from the
 * intent extras that start puts in.
 */
package com.galvonex.robot.other;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.melvenix.android.ui.SwipeBackActivity;
import com.ten.cyzj.R;

/**
 * A new robot: its name and the address that posts into the group as it.
 */
public class RobotDoneActivity extends SwipeBackActivity {

    public static void start(Context context, CharSequence name, String webhook) {
        // The name is stored as a String so that getStringExtra in onCreate can read it back. A
        // null name stays null, and the field then shows nothing.
        context.startActivity(new Intent(context, RobotDoneActivity.class)
                .putExtra("NAME", name == null ? null : name.toString()).putExtra("WEBHOOK", webhook));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_robot_done);
        initTitleBar(this);
        titleBar.setTopTitle(R.string.group_robot_create_success);
        ((TextView) findViewById(R.id.robot_done_name)).setText(getIntent().getStringExtra("NAME"));
        ((TextView) findViewById(R.id.robot_done_webhook)).setText(getIntent().getStringExtra("WEBHOOK"));
    }
}
