package com.galvonex.checkin.activity;

import android.os.Bundle;
import android.widget.Button;

import com.galvonex.ui.activity.SelectLocationActivityV2;
import com.ten.cyzj.R;

/**
 * The pick of a location to send in a chat: the location screen, whose button sends where the
 * device is ("location"); where the location can't be had it says why.
 */
public class ChatSelectLocationActivity extends SelectLocationActivityV2 {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((Button) findViewById(R.id.select_location_pick)).setText(R.string.chat_select_location_send);
    }
}
