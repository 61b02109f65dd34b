/*
 * Collects a preselected date and time, year range, minute step, title and listeners through
 * setters; i() then builds an AlertDialog holding a platform DatePicker above a 24-hour
 * TimePicker. The date wheel is bounded from the first moment of startYear to the last second of
 * endYear. Only the OK button calls the listener, with the year as plain digits and the month,
 * day, hour and stepped minute as two-digit strings; cancel just closes the dialog.
 */
package picker;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TimePicker;

import java.util.Calendar;
import java.util.Locale;

/**
 * A date-and-time picker: a date and a time wheel in one dialog, the years between the given
 * ones. The picked date and time go to the listener as zero-padded strings, the minute rounded down
 * to the minute step.
 */
public class DateTimeWheelPicker {

    public interface OnDateTimePickListener {
        void onDateTimePicked(String year, String month, String day, String hour, String minute);
    }

    private final Activity activity;
    private final int startYear;
    private final int endYear;
    /**
     * All start at 0 until setSelectedDateTime runs; month counts from 0 as Calendar and
     * DatePicker do, so it is passed on unchanged.
     */
    private int year;
    private int month;
    private int day;
    private int hour;
    private int minute;
    /**
     * Minute granularity of the result; 1 keeps every minute.
     */
    private int minuteStep = 1;
    private String title;
    private OnDateTimePickListener listener;
    private DialogInterface.OnDismissListener dismissListener;

    public DateTimeWheelPicker(Activity activity, int mode, int startYear, int endYear) {
        this.activity = activity;
        this.startYear = startYear;
        this.endYear = endYear;
    }

    /** Text colour of the wheels. */
    public void x(int color) {
    }

    /** Colour of the dividing lines. */
    public void u(int color) {
    }

    /** Colour of the buttons' text. */
    public void q(int color) {
    }

    /** Colour of the top bar. */
    public void t(int color) {
    }

    /** month: 0..11, as Calendar counts. */
    public void setSelectedDateTime(int year, int month, int day, int hour, int minute) {
        this.year = year;
        this.month = month;
        this.day = day;
        this.hour = hour;
        this.minute = minute;
    }

    public void setMinuteStep(int minuteStep) {
        // Values below 1 become 1, so the OK handler never divides by zero; 0 or -5 both give 1.
        this.minuteStep = Math.max(1, minuteStep);
    }

    public void setOnDateTimePickListener(OnDateTimePickListener listener) {
        this.listener = listener;
    }

    public void h(DialogInterface.OnDismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    /** The text-size step; the wheels keep the platform's size. */
    public void w(int offset) {
    }

    public void s(String title) {
        this.title = title;
    }

    /** Shows the picker. */
    public void i() {
        final DatePicker datePicker = new DatePicker(activity);
        Calendar min = Calendar.getInstance();
        // Lower bound: January 1 of startYear at midnight; the upper bound below is the last
        // second of December 31 of endYear.
        min.set(startYear, Calendar.JANUARY, 1, 0, 0, 0);
        Calendar max = Calendar.getInstance();
        max.set(endYear, Calendar.DECEMBER, 31, 23, 59, 59);
        datePicker.setMinDate(min.getTimeInMillis());
        datePicker.setMaxDate(max.getTimeInMillis());
        // Set after the bounds; the month is 0-based here, as DatePicker expects.
        datePicker.updateDate(year, month, day);
        final TimePicker timePicker = new TimePicker(activity);
        timePicker.setIs24HourView(true);
        timePicker.setHour(hour);
        timePicker.setMinute(minute);
        LinearLayout content = new LinearLayout(activity);
        content.setOrientation(LinearLayout.VERTICAL);
        content.addView(datePicker);
        content.addView(timePicker);
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setTitle(title)
                .setView(content)
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(android.R.string.ok, (d, which) -> {
                    if (listener != null) {
                        // Integer division drops the part below the step: with step 15, minute 37
                        // gives 37 / 15 = 2, times 15 = 30. The wheel itself still shows every
                        // minute.
                        int picked = timePicker.getMinute() / minuteStep * minuteStep;
                        // getMonth is 0-based, so adding 1 gives the calendar month: March is 2
                        // and is sent as "03". The year is not padded.
                        listener.onDateTimePicked(String.valueOf(datePicker.getYear()), pad(datePicker.getMonth() + 1),
                                pad(datePicker.getDayOfMonth()), pad(timePicker.getHour()), pad(picked));
                    }
                })
                .create();
        // A null listener is accepted and sets none.
        dialog.setOnDismissListener(dismissListener);
        dialog.show();
    }

    private static String pad(int value) {
        // Locale.ROOT keeps ASCII digits on any device locale; 0 to 9 get a leading zero, so 5
        // becomes "05".
        return String.format(Locale.ROOT, "%02d", value);
    }
}
