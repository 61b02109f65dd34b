/*
 * Reads picker options from a bridge request, then on the UI thread opens one of four wheel
 * pickers and sends the chosen value back under the key dateTime. invoke fills in defaults for
 * missing options and turns an optional select string into the initial selection. It then
 * dispatches on type to a show method. Each show method wires the same pair of listeners: a pick
 * listener that clears the shared picked flag and sends the formatted value, and a dismiss
 * listener that sends null only while that flag is still set. The callback is kept open because
 * these replies arrive after invoke returns.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.ten.cyzj.R;
import com.galvonex.ui.view.cn.qqtheme.framework.picker.DatePicker;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

import picker.DateTimeWheelPicker;

public class DatePickerOperation extends BaseOperation {
    // stays true until a value is picked; dismissing without a pick reports null
    private boolean picked = true;

    public DatePickerOperation(Activity context, Object... args) {
        super(context, args);
    }

    @Override
    public void invoke(jsbridge.JsRequest request, jsbridge.JsResponse response) throws Exception {
        response.setKeepCallback(true);
        // Without params every option takes its default; with params, a missing yearRangeStart
        // means the current year.
        final int startYear = request.getParams() != null ? request.getParams().optInt("yearRangeStart", Calendar.getInstance().get(Calendar.YEAR)) : Calendar.getInstance().get(Calendar.YEAR);
        // The end year defaults to one past the start, whatever the start is: a start of Y with no
        // yearRangeEnd gives the range Y to Y+1.
        final int endYear = request.getParams() != null ? request.getParams().optInt("yearRangeEnd", startYear+1) : startYear+1;
        // A missing select becomes empty, so the picker opens on the current moment.
        final String select = request.getParams() != null ? request.getParams().optString("select") : "";
        final String title = request.getParams() != null ? request.getParams().optString("title", "") : "";
        // offset goes to all four pickers, while minuteStep (default 5) is used only by the
        // date-and-time picker.
        final int offset = request.getParams() != null ? request.getParams().optInt("offset", 1) : 1;
        final int minuteStep = request.getParams() != null ? request.getParams().optInt("minuteStep", 5) : 5;
        final int type = request.getParams() != null ? request.getParams().optInt("type", 0) : 0; // 0 = date and time, 1 = year-month-day, 2 = year-month, 3 = week

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The defaults start at the current moment; Calendar.MONTH is zero-based, so
                // January is 0.
                int defaultYear = Calendar.getInstance().get(Calendar.YEAR);
                int defaultMonth = Calendar.getInstance().get(Calendar.MONTH);
                int defaultDay = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
                int defaultHour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
                int defaultMin = Calendar.getInstance().get(Calendar.MINUTE);
                int defaultWeek = Calendar.getInstance().get(Calendar.WEEK_OF_YEAR);
                if (!TextUtils.isEmpty(select)) {
                    // select must fit the whole yyyy-MM-dd HH:mm pattern. A date-only string fails
                    // to parse, the exception is printed, and every default stays at the current
                    // moment.
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
                    Calendar calendar = Calendar.getInstance();
                    Date d = calendar.getTime();
                    try {
                        // All six fields, including the week of year, are read from the parsed
                        // instant, so one select string sets the initial value for every picker
                        // type.
                        calendar.setTime(sdf.parse(select));
                        defaultYear = calendar.get(Calendar.YEAR);
                        defaultMonth = calendar.get(Calendar.MONTH);
                        defaultDay = calendar.get(Calendar.DAY_OF_MONTH);
                        defaultHour = calendar.get(Calendar.HOUR_OF_DAY);
                        defaultMin = calendar.get(Calendar.MINUTE);
                        defaultWeek = calendar.get(Calendar.WEEK_OF_YEAR);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    } finally {
                        calendar.setTime(d);
                    }
                }
                // Only types 0 to 3 open a picker; any other value shows nothing and sends no
                // reply.
                if (type == 0) {
                    // The time picker receives the zero-based month as is, while the date and
                    // year-month pickers get month + 1: for March, MONTH is 2, so the time picker
                    // gets 2 and the others get 3.
                    showTimePicker(startYear, endYear, minuteStep, offset, title, defaultYear, defaultMonth, defaultDay, defaultHour, defaultMin);
                } else if (type == 1) {
                    showDatePicker(offset, title, startYear, endYear, defaultYear, defaultMonth + 1, defaultDay);
                } else if (type == 2) {
                    showYearMonthPicker(offset, title, startYear, endYear, defaultYear, defaultMonth + 1);
                } else if (type == 3) {
                    // WEEK_OF_YEAR follows the week rules of the default locale, because the
                    // Calendar came from Calendar.getInstance().
                    showWeekPicker(offset, title, startYear, endYear, defaultYear, defaultWeek);
                }
            }
        });
    }

    /**
     * Builds the date-and-time wheel over startYear to endYear, hands it four colors from app
     * resources, preselects the defaults and steps minutes by minuteStep.
     */
    private void showTimePicker(int startYear, int endYear, int minuteStep, int offset, String title, int defaultYear, int defaultMonth, int defaultDay, int defaultHour, int defaultMin) {

        DateTimeWheelPicker picker = new DateTimeWheelPicker(activity, 1, startYear, endYear);
        picker.x(activity.getResources().getColor(R.color.fc5));
        picker.u(activity.getResources().getColor(R.color.dividing_line));
        picker.q(activity.getResources().getColor(R.color.fc5));
        picker.t(activity.getResources().getColor(R.color.date_time_picker_top_bg));
        picker.setSelectedDateTime(defaultYear, defaultMonth, defaultDay, defaultHour, defaultMin);
        picker.setMinuteStep(minuteStep);
        picker.setOnDateTimePickListener(new DateTimeWheelPicker.OnDateTimePickListener() {
            @Override
            public void onDateTimePicked(String year, String m, String d, String h, String min) {
                picked = false;
                JSONObject data = new JSONObject();
                try {
                    // The listener's strings are joined with no padding added here: pieces Y, M,
                    // D, h and m give "Y-M-D h:m".
                    data.put("dateTime", String.format("%s-%s-%s %s:%s", year, m, d, h, min));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                responder.sendData(data);
            }
        });
        picker.h(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // A pick has already cleared the flag, so a dismiss after it sends no second
                // reply.
                if (picked) {
                    responder.sendData(null);
                }
            }
        });
        picker.w(offset);
        picker.s(title);
        picker.i();
    }

    private void showDatePicker(int offset, String title, int startYear, int endYear, int defaultYear, int defaultMonth, int defaultDay) {
        // DatePicker is built with mode 0 and given the one-based month; the reply joins the
        // callback's three strings as year-month-day.
        DatePicker picker = new DatePicker(activity, 0);
        picker.f0(startYear, endYear);
        picker.w(offset);
        picker.s(title);
        picker.j0(defaultYear, defaultMonth, defaultDay);
        picker.e0(new DatePicker.i_2() {
            @Override
            public void b(String year, String month, String day) {
                picked = false;
                JSONObject data = new JSONObject();
                try {
                    data.put("dateTime", String.format("%s-%s-%s", year, month, day));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                responder.sendData(data);
            }
        });
        picker.h(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (picked) {
                    responder.sendData(null);
                }
            }
        });
        picker.i();
    }

    private void showYearMonthPicker(int offset, String title, int startYear, int endYear, int defaultYear, int defaultMonth) {
        // Mode 1 takes only a year and a one-based month, and the reply is "year-month".
        DatePicker picker = new DatePicker(activity, 1);
        picker.f0(startYear, endYear);
        picker.i0(defaultYear, defaultMonth);
        picker.w(offset);
        picker.s(title);
        picker.e0(new DatePicker.j_2() {
            @Override
            public void a(String year, String month) {
                picked = false;
                JSONObject data = new JSONObject();
                try {
                    data.put("dateTime", String.format("%s-%s", year, month));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                responder.sendData(data);
            }
        });
        picker.h(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (picked) {
                    responder.sendData(null);
                }
            }
        });
        picker.i();
    }

    private void showWeekPicker(int offset, String title, int startYear, int endYear, int defaultYear, int defaultWeek) {
        // Mode 3 is preselected by year and week of year.
        DatePicker picker = new DatePicker(activity, 3);
        picker.f0(startYear, endYear);
        picker.s(title);
        picker.w(offset);
        picker.k0(defaultYear, defaultWeek);
        picker.e0(new DatePicker.h_2() {
            @Override
            public void c(String dateTime,String monthStr, int weekNum) {
                picked = false;
                JSONObject data = new JSONObject();
                try {
                    // Unlike the other pickers, this reply has three fields: the callback's
                    // dateTime, weekString from monthStr, and weekIndex from weekNum.
                    data.put("dateTime", dateTime);
                    data.put("weekString", monthStr);
                    data.put("weekIndex", weekNum);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                responder.sendData(data);
            }
        });
        picker.h(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (picked) {
                    responder.sendData(null);
                }
            }
        });
        picker.i();
    }
}
