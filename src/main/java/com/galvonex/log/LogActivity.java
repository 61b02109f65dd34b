/*
 * Lists the log tags read from a local JSON file as a single-choice list and lets the user pick
 * the active tag or clear stored logs. onCreate appends each tag key to the shared
 * LogTagHolder.tagList while it builds the visible rows. onItemClick reads tagList at the clicked
 * position, then sets that tag in LogManager and saves it to UserPrefs. On each open, the tag held
 * in LogTagHolder is checked again in the list.
 */
package com.galvonex.log;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.android.ui.SwipeBackActivity;
import com.ten.cyzj.R;
import com.galvonex.logsdk.LogBean;
import com.galvonex.logsdk.LogTagParser;

import java.util.ArrayList;
import java.util.List;

import common.ResourceUtils;
import common.ToastUtils;
import logging.LogManager;

/**
 * 日志界面
 */
public class LogActivity extends SwipeBackActivity implements AdapterView.OnItemClickListener {
    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, LogActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_log);

        initTitleBar(this);
        titleBar.setRightBtnStatus(View.INVISIBLE);
        titleBar.setTopTitle(ResourceUtils.getResString(R.string.about_findbugs_log_title_text));

        titleBar.setPopUpBtnStatus(View.VISIBLE);
        titleBar.setPopUpBtnText("清除日志");
        // Clearing removes stored logs only; the selected tag stays as it was.
        titleBar.setTopPopClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogManager.getInstance().clearLogs();
                ToastUtils.showToastText("日志已清除");
            }
        });
        final LogTagParser tagManager = new LogTagParser(this);
        tagManager.parseLocalJsonFile();
        final List<LogBean.TagBean> tags = tagManager.logBean.getTag();
        List<String> list = new ArrayList<>();
        for (LogBean.TagBean tagBean : tags) {
            String group = tagBean.getGroup();
            for (LogBean.TagBean.TagConfigBean configBean : tagBean.getTagConfig()) {
                // Each row shows the group and the key, but only the key goes into tagList; a
                // later selection uses that key as the tag.
                list.add(group + ": " + configBean.getKey());
                LogTagHolder.getInstance().tagList.add(configBean.getKey());
            }
        }
        ArrayAdapter<String> adapter =
                new ArrayAdapter<>(this, android.R.layout.simple_list_item_single_choice, list);
        ListView logList = (ListView) findViewById(R.id.log_list);
        logList.setAdapter(adapter);
        logList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        logList.setOnItemClickListener(this);

        // 勾选当前已选中的标签
        if (!TextUtils.isEmpty(LogTagHolder.getInstance().mTag)) {
            for (int i = 0; i < LogTagHolder.getInstance().tagList.size(); i++) {
                if (LogTagHolder.getInstance().mTag.equalsIgnoreCase(LogTagHolder.getInstance().tagList.get(i))) {
                    logList.setItemChecked(i, true);
                    break;
                }
            }
        }
    }

    @Override
    protected void setupTitleBar() {
        super.setupTitleBar();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The choice is applied to LogManager at once and also saved to UserPrefs.
        LogTagHolder.getInstance().mTag = LogTagHolder.getInstance().tagList.get(position);
        LogManager.getInstance().setTag(LogTagHolder.getInstance().mTag);
        UserPrefs.saveLogTag(LogTagHolder.getInstance().mTag);
    }
}
