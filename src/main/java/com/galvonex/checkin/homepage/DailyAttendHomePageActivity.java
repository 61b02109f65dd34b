package com.galvonex.checkin.homepage;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * The check-in shortcut's entry: it opens the attendance home screen with the shortcut's extras
 * (e.g. "autosign") and closes.
 */
public class DailyAttendHomePageActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = new Intent(getIntent());
        intent.setClassName(this, "com.galvonex.attendance.ui.activity.SmartAttendHomeActivity");
        startActivity(intent);
        finish();
    }
}
