package com.galvonex.ui.view.cn.qqtheme.framework.picker;

import android.app.Activity;
import android.app.TimePickerDialog;

/**
 * Stand-in for the wheel time picker (AndroidPicker, bundled under the app's package with
 * shortened names), shown as the platform's 24-hour time dialog: I sets the earliest time, H the
 * latest (a picked time outside them is moved to the nearer bound), J the selected one, G the
 * listener, w the text-size step (kept), i shows it.
 */
public class TimePicker {
    public interface a_2 {
        void a(String hour, String minute);
    }

    private final Activity activity;
    private int min = 0;
    private int max = 23 * 60 + 59;
    private int hour;
    private int minute;
    private a_2 listener;

    public TimePicker(Activity activity) {
        this.activity = activity;
    }

    public void w(int step) {
    }

    public void I(int hour, int minute) {
        min = hour * 60 + minute;
    }

    public void H(int hour, int minute) {
        max = hour * 60 + minute;
    }

    public void J(int hour, int minute) {
        this.hour = hour;
        this.minute = minute;
    }

    public void G(a_2 listener) {
        this.listener = listener;
    }

    public void i() {
        new TimePickerDialog(activity, (view, h, m) -> {
            int picked = Math.max(min, Math.min(max, h * 60 + m));
            if (listener != null) {
                listener.a(String.valueOf(picked / 60), String.valueOf(picked % 60));
            }
        }, hour, minute, true).show();
    }
}
