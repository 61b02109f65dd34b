/*
 * Shows the marked item's text and times, then asks for calendar read and write permission. Only
 * when that succeeds are the device's calendars loaded into a single-choice list whose rows line
 * up with the calendars field. Save takes the ticked row, inserts the event into that calendar
 * through CalendarProvider and finishes with RESULT_OK. A refusal ends the screen with a toast.
 */
package com.melvenix.android.ui.activity;

import android.Manifest;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.galvonex.agenda.model.CalendarBean;
import com.dornemex.xuntong.lightapp.runtime.sa.model.PermissionRequester;
import com.melvenix.android.domain.MarkInfo;
import com.melvenix.android.ui.SwipeBackActivity;
import com.ten.cyzj.R;

import java.util.ArrayList;
import java.util.List;

import common.ToastUtils;
import xf.CalendarProvider;

/**
 * Puts a marked item's event ("bundle_key_markinfo": title, notes, start and end) into one of the
 * device's calendars: the event is shown, a calendar is ticked, and Save adds it there.
 */
public class SetCalendarActivity extends SwipeBackActivity {
    /**
     * Kept in the same order as the list's rows, so a checked position indexes straight into it.
     * Stays empty until permission is granted.
     */
    private final List<CalendarBean> calendars = new ArrayList<>();
    private CalendarProvider provider;
    private ListView list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_set_calendar);
        initTitleBar(this);
        titleBar.setTopTitle(R.string.set_calendar_title);
        final MarkInfo info = (MarkInfo) getIntent().getSerializableExtra("bundle_key_markinfo");
        TextView event = findViewById(R.id.set_calendar_event);
        // The start is shown with date and minute and the end with the date only. createTime and
        // updateTime act as the event's start and end, as save passes them to insertEvent.
        event.setText(info.title + "\n" + info.titleDesc + "\n" + DateFormat.format("yyyy-MM-dd HH:mm", info.createTime)
                + " - " + DateFormat.format("yyyy-MM-dd", info.updateTime));
        provider = new CalendarProvider(getContentResolver());
        list = findViewById(R.id.set_calendar_list);
        list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        // Shown while the list has no adapter or an empty one, which covers the wait for
        // permission as well as a device with no calendars.
        list.setEmptyView(findViewById(R.id.set_calendar_empty));
        PermissionRequester.getInstance().request(this, 0, new PermissionRequester.PermissionCallback() {
            @Override
            public void onSuccess() {
                calendars.addAll(provider.getCalendars());
                List<String> names = new ArrayList<>();
                for (CalendarBean calendar : calendars) {
                    names.add(calendar.getName());
                }
                list.setAdapter(new ArrayAdapter<>(SetCalendarActivity.this, android.R.layout.simple_list_item_single_choice, names));
            }

            @Override
            public void onDenied() {
                ToastUtils.show(SetCalendarActivity.this, R.string.set_calendar_denied);
                finish();
            }
        }, Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR);
        // Save can be tapped before any calendar is listed; save's checks reject it in that case.
        findViewById(R.id.set_calendar_save).setOnClickListener(v -> save(info));
    }

    private void save(MarkInfo info) {
        int picked = list.getCheckedItemPosition();
        // INVALID_POSITION means nothing is ticked. The size check rejects a position that has no
        // matching calendar.
        if (picked == ListView.INVALID_POSITION || picked >= calendars.size()) {
            ToastUtils.show(this, R.string.set_calendar_pick);
            return;
        }
        // A null result from insertEvent counts as failure. It gets the same message as a refused
        // permission and leaves the screen open so the user can try again.
        if (provider.insertEvent(calendars.get(picked).getCalendarId(), info.title, info.titleDesc, info.createTime, info.updateTime) == null) {
            ToastUtils.show(this, R.string.set_calendar_denied);
            return;
        }
        ToastUtils.show(this, R.string.set_calendar_saved);
        setResult(RESULT_OK);
        finish();
    }
}
