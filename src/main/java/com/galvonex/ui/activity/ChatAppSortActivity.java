package com.galvonex.ui.activity;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.galvonex.utils.GroupAppUtils;
import com.melvenix.android.ui.SwipeBackActivity;
import com.ten.cyzj.R;

import java.util.List;

import appmsg.AppMessageItem;

/**
 * Sorts a chat group's apps: the function panel's apps kept for the group type, in their order; the
 * ticked one moves up or down, and Save keeps the order, which the panel then shows, and answers
 * the caller with RESULT_OK.
 */
public class ChatAppSortActivity extends SwipeBackActivity {
    public static final String EXTRA_GROUP_ID = "extra_group_id";
    public static final String EXTRA_GROUP_TYPE = "extra_group_type";
    public static final String EXTRA_GROUP_RANGE = "extra_group_range";

    private List<AppMessageItem> apps;
    private ArrayAdapter<String> adapter;
    private ListView list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_chat_app_sort);
        initTitleBar(this);
        titleBar.setTopTitle(R.string.chat_app_sort_title);
        final String groupType = getIntent().getStringExtra(EXTRA_GROUP_TYPE);
        apps = GroupAppUtils.getGroupApps(groupType, "1");
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_single_choice);
        list = findViewById(R.id.chat_app_sort_list);
        list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        list.setAdapter(adapter);
        showApps();
        findViewById(R.id.chat_app_sort_up).setOnClickListener(v -> move(-1));
        findViewById(R.id.chat_app_sort_down).setOnClickListener(v -> move(1));
        findViewById(R.id.chat_app_sort_save).setOnClickListener(v -> {
            GroupAppUtils.saveGroupApps(groupType, apps);
            setResult(RESULT_OK);
            finish();
        });
    }

    private void showApps() {
        adapter.clear();
        for (AppMessageItem app : apps) {
            adapter.add(app.getAppName());
        }
    }

    /** Moves the ticked app one place; nothing when none is ticked or it is at that end. */
    private void move(int step) {
        int from = list.getCheckedItemPosition();
        int to = from + step;
        if (from == ListView.INVALID_POSITION || to < 0 || to >= apps.size()) {
            return;
        }
        apps.add(to, apps.remove(from));
        showApps();
        list.setItemChecked(to, true);
    }
}
