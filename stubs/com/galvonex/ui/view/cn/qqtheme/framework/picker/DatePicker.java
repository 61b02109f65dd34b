/*
 * Unlike the AndroidPicker wheels, this platform dialog always picks a full date in every mode.
 * The mode is stored but never read, and only the type of the listener given to e0 decides which
 * callback fires.
 */
package com.galvonex.ui.view.cn.qqtheme.framework.picker;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;

import java.util.Calendar;
import java.util.Locale;

/**
 * Stand-in for the wheel date picker (AndroidPicker, bundled under the app's package with
 * shortened names), shown as the platform's date dialog. Modes: 0 year-month-day (listener i_2),
 * 1 year-month (j_2), 3 the week of the picked day (h_2). h0/g0 set the earliest and latest date,
 * f0 the years, j0/i0/k0 the selected day, month or week (months 1..12), e0 the listener, h the
 * dismiss listener, s the title, w the text-size step (kept), i shows it.
 */
public class DatePicker {
    public interface i_2 {
        void b(String year, String month, String day);
    }

    public interface j_2 {
        void a(String year, String month);
    }

    public interface h_2 {
        void c(String dateTime, String weekString, int weekIndex);
    }

    private final Activity activity;
    private final int mode;
    private final Calendar start = Calendar.getInstance();
    private final Calendar end = Calendar.getInstance();
    private int year;
    private int month;
    private int day;
    private String title;
    private Object listener;
    private DialogInterface.OnDismissListener dismissListener;

    public DatePicker(Activity activity, int mode) {
        this.activity = activity;
        this.mode = mode;
    }

    public void w(int step) {
    }

    public void s(String title) {
        this.title = title;
    }

    public void h0(int year, int month, int day) {
        start.set(year, month - 1, day, 0, 0, 0);
    }

    public void g0(int year, int month, int day) {
        end.set(year, month - 1, day, 23, 59, 59);
    }

    public void f0(int startYear, int endYear) {
        h0(startYear, 1, 1);
        g0(endYear, 12, 31);
    }

    public void j0(int year, int month, int day) {
        this.year = year;
        this.month = month;
        this.day = day;
    }

    public void i0(int year, int month) {
        j0(year, month, 1);
    }

    public void k0(int year, int week) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.WEEK_OF_YEAR, week);
        calendar.set(Calendar.DAY_OF_WEEK, calendar.getFirstDayOfWeek());
        j0(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH));
    }

    public void e0(i_2 listener) {
        this.listener = listener;
    }

    public void e0(j_2 listener) {
        this.listener = listener;
    }

    public void e0(h_2 listener) {
        this.listener = listener;
    }

    public void h(DialogInterface.OnDismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    public void i() {
        DatePickerDialog dialog = new DatePickerDialog(activity, (view, y, m, d) -> {
            if (listener instanceof i_2) {
                ((i_2) listener).b(String.valueOf(y), String.valueOf(m + 1), String.valueOf(d));
            } else if (listener instanceof j_2) {
                ((j_2) listener).a(String.valueOf(y), String.valueOf(m + 1));
            } else if (listener instanceof h_2) {
                Calendar first = Calendar.getInstance();
                first.set(y, m, d);
                first.set(Calendar.DAY_OF_WEEK, first.getFirstDayOfWeek());
                Calendar last = (Calendar) first.clone();
                last.add(Calendar.DAY_OF_MONTH, 6);
                ((h_2) listener).c(String.format(Locale.ROOT, "%tF", first),
                        String.format(Locale.ROOT, "%tF~%tF", first, last), first.get(Calendar.WEEK_OF_YEAR));
            }
        }, year, month - 1, day);
        dialog.setTitle(title);
        dialog.getDatePicker().setMinDate(start.getTimeInMillis());
        dialog.getDatePicker().setMaxDate(end.getTimeInMillis());
        dialog.setOnDismissListener(dismissListener);
        dialog.show();
    }
}
