package com.galvonex.robot.edit;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;

import com.melvenix.android.ui.SwipeBackActivity;
import com.ten.cyzj.R;

/**
 * Edits a robot's name; hands it back as "NAME" (request 1001).
 */
public class EditNameActivity extends SwipeBackActivity {

    public static void start(Activity activity, String name) {
        activity.startActivityForResult(new Intent(activity, EditNameActivity.class).putExtra("NAME", name), 1001);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_robot_edit);
        initTitleBar(this);
        titleBar.setTopTitle(R.string.group_robot_name);
        edit(this, "NAME");
    }

    /** The field shows the extra's text; save hands the field's text back under the same key. */
    static void edit(final Activity activity, final String key) {
        final EditText input = activity.findViewById(R.id.robot_edit_input);
        input.setText(activity.getIntent().getStringExtra(key));
        activity.findViewById(R.id.robot_edit_save).setOnClickListener(v -> {
            activity.setResult(RESULT_OK, new Intent().putExtra(key, input.getText().toString().trim()));
            activity.finish();
        });
    }
}
