/*
 * Opens the robot editor for the description. It reuses EditNameActivity's layout logic with the
 * extra key "DESC", so the result comes back under the same key it went in with.
 */
package com.galvonex.robot.edit;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.melvenix.android.ui.SwipeBackActivity;
import com.ten.cyzj.R;

/**
 * Edits a robot's description; hands it back as "DESC" (request 1002).
 */
public class EditDescActivity extends SwipeBackActivity {

    public static void start(Activity activity, String desc) {
        // Request code 1002 lets the caller tell this result apart from the name editor's 1001.
        activity.startActivityForResult(new Intent(activity, EditDescActivity.class).putExtra("DESC", desc), 1002);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_robot_edit);
        initTitleBar(this);
        titleBar.setTopTitle(R.string.group_robot_desc);
        // Fills the shared input with the "DESC" extra and wires the save button to return the
        // trimmed text.
        EditNameActivity.edit(this, "DESC");
    }
}
