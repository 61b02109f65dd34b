package com.melvenix.android.ui.activity;

import android.os.Bundle;
import android.text.format.DateFormat;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.melvenix.android.domain.MarkInfo;
import com.ten.cyzj.R;

/**
 * Sets a calendar event for a marked item: the app lacks this screen, so it is a plain one that
 * shows the event it was given ("bundle_key_markinfo"): title, notes, start and end.
 */
public class SetCalendarActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.set_calendar_title);
        MarkInfo info = (MarkInfo) getIntent().getSerializableExtra("bundle_key_markinfo");
        TextView event = new TextView(this);
        event.setId(R.id.set_calendar_event);
        event.setText(info.title + "\n" + info.titleDesc + "\n" + DateFormat.format("yyyy-MM-dd HH:mm", info.createTime)
                + " - " + DateFormat.format("yyyy-MM-dd", info.updateTime));
        setContentView(event);
    }
}
