package com.galvonex.group.at;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.melvenix.android.ui.SwipeBackActivity;
import com.ten.cyzj.R;

/**
 * The pick of the group members to mention: the app lacks this screen, so it is a plain one that shows its title.
 */
public class AtMemberActivity extends SwipeBackActivity {
    public static Intent createIntent(Context context, String groupId) {
        return new Intent(context, AtMemberActivity.class).putExtra("groupId", groupId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView title = new TextView(this);
        title.setText(R.string.plain_at_member_activity);
        setContentView(title);
    }
}
