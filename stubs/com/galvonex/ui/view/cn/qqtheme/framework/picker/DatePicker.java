package com.galvonex.ui.view.cn.qqtheme.framework.picker;

import android.app.Activity;
import android.app.DatePickerDialog;

import java.util.Calendar;

/**
 * Stand-in for the wheel date picker (AndroidPicker, bundled under the app's package with
 * shortened names), shown as the platform's date dialog: h0 sets the earliest date, g0 the latest,
 * j0 the selected one (months 1..12), e0 the listener, w the text-size step (kept), i shows it.
 */
public class DatePicker {
    public interface i_2 {
        void a(String year, String month, String day);
    }

    private final Activity activity;
    private final Calendar start = Calendar.getInstance();
    private final Calendar end = Calendar.getInstance();
    private int year;
    private int month;
    private int day;
    private i_2 listener;

    public DatePicker(Activity activity, int mode) {
        this.activity = activity;
    }

    public void w(int step) {
    }

    public void h0(int year, int month, int day) {
        start.set(year, month - 1, day, 0, 0, 0);
    }

    public void g0(int year, int month, int day) {
        end.set(year, month - 1, day, 23, 59, 59);
    }

    public void j0(int year, int month, int day) {
        this.year = year;
        this.month = month;
        this.day = day;
    }

    public void e0(i_2 listener) {
        this.listener = listener;
    }

    public void i() {
        DatePickerDialog dialog = new DatePickerDialog(activity, (view, y, m, d) -> {
            if (listener != null) {
                listener.a(String.valueOf(y), String.valueOf(m + 1), String.valueOf(d));
            }
        }, year, month - 1, day);
        dialog.getDatePicker().setMinDate(start.getTimeInMillis());
        dialog.getDatePicker().setMaxDate(end.getTimeInMillis());
        dialog.show();
    }
}
