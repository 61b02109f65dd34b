package com.galvonex.checkin.intelligent;

import android.app.Activity;

/**
 * Automatic check-in when the app comes to the foreground. It runs from the attendance settings
 * that the check-in screens download; none are loaded in this build, so a foreground change starts
 * no check-in.
 */
public class IntelligentCheckinManager {

    private static final IntelligentCheckinManager INSTANCE = new IntelligentCheckinManager();

    public static IntelligentCheckinManager getInstance() {
        return INSTANCE;
    }

    public void onForegroundChanged(Activity activity, boolean foreground) {
    }
}
