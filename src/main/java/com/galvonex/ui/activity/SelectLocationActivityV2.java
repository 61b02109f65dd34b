package com.galvonex.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.melvenix.android.ui.SwipeBackActivity;
import com.ten.cyzj.R;

/**
 * The pick of a location: the app lacks this screen, so it is a plain one that shows its title.
 */
public class SelectLocationActivityV2 extends SwipeBackActivity {
    public static Intent createIntent(Context context, Object location, boolean showSend) {
        return new Intent(context, SelectLocationActivityV2.class).putExtra("showSend", showSend);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView title = new TextView(this);
        title.setText(R.string.plain_select_location_activity);
        setContentView(title);
    }
}
