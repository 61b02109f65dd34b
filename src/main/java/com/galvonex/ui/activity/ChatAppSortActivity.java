package com.galvonex.ui.activity;

import android.os.Bundle;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.ten.cyzj.R;

/**
 * Sorts a chat group's apps: the app lacks this screen, so it is a plain one that shows the group
 * it was given and answers the caller with RESULT_OK when the order is saved.
 */
public class ChatAppSortActivity extends AppCompatActivity {
    public static final String EXTRA_GROUP_ID = "extra_group_id";
    public static final String EXTRA_GROUP_TYPE = "extra_group_type";
    public static final String EXTRA_GROUP_RANGE = "extra_group_range";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.chat_app_sort_title);
        LinearLayout content = new LinearLayout(this);
        content.setOrientation(LinearLayout.VERTICAL);
        TextView group = new TextView(this);
        group.setText(getIntent().getStringExtra(EXTRA_GROUP_ID) + " " + getIntent().getStringExtra(EXTRA_GROUP_TYPE)
                + " " + getIntent().getStringExtra(EXTRA_GROUP_RANGE));
        Button save = new Button(this);
        save.setId(R.id.chat_app_sort_save);
        save.setText(R.string.chat_app_sort_save);
        save.setOnClickListener(v -> {
            setResult(RESULT_OK);
            finish();
        });
        content.addView(group);
        content.addView(save);
        setContentView(content);
    }
}
