package com.galvonex.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.melvenix.android.ui.SwipeBackActivity;
import com.ten.cyzj.R;

/**
 * The replies to a message: the app lacks this screen, so it is a plain one that shows its title.
 */
public class SubjectRepliesActivity extends SwipeBackActivity {
    public static Intent g9(Context context, String subjectId, String replyId) {
        return new Intent(context, SubjectRepliesActivity.class).putExtra("subjectId", subjectId).putExtra("replyId", replyId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView title = new TextView(this);
        title.setText(R.string.plain_subject_replies_activity);
        setContentView(title);
    }
}
