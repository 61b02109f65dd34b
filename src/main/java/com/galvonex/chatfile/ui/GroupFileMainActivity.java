package com.galvonex.chatfile.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.melvenix.android.ui.SwipeBackActivity;
import com.ten.cyzj.R;

/**
 * A chat group's files: the app lacks this screen, so it is a plain one that shows its title.
 */
public class GroupFileMainActivity extends SwipeBackActivity {
    public static void start(Activity activity, String groupId, boolean manager, int from, int requestCode) {
        activity.startActivityForResult(new Intent(activity, GroupFileMainActivity.class).putExtra("groupId", groupId)
                .putExtra("manager", manager), requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView title = new TextView(this);
        title.setText(R.string.plain_group_file_main_activity);
        setContentView(title);
    }
}
