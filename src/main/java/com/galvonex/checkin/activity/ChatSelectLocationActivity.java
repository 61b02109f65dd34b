package com.galvonex.checkin.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.melvenix.android.ui.SwipeBackActivity;
import com.ten.cyzj.R;

/**
 * The pick of a location to send in a chat: the app lacks this screen, so it is a plain one that shows its title.
 */
public class ChatSelectLocationActivity extends SwipeBackActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView title = new TextView(this);
        title.setText(R.string.plain_chat_select_location_activity);
        setContentView(title);
    }
}
