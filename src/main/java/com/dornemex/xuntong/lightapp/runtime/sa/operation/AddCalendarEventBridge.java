/*
 * Turns a JavaScript request into a prefilled calendar entry screen. execute pulls title, notes,
 * startDate and endDate from the params. On the UI thread it copies them into the shared static
 * fields and calls saveCalendarEvent. That method reads the fields back, parses both dates into
 * epoch milliseconds, packs everything into a MarkInfo and launches SetCalendarActivity with it.
 * The page is answered asynchronously: it fails if either date does not parse, and succeeds as
 * soon as the screen is launched rather than when the user saves.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;
import android.os.Bundle;

import com.melvenix.android.domain.MarkInfo;
import com.melvenix.android.domain.MarkMedia;
import com.melvenix.android.ui.activity.SetCalendarActivity;

import java.text.ParseException;
import java.text.SimpleDateFormat;

import org.json.JSONException;
import org.json.JSONObject;

import common.ActivityUtils;
import app.lightapp.MiniAppLogger;
import jsbridge.JsRequest;
import jsbridge.JsResponse;

/**
 * 新增一个日程
 *
 */
public class AddCalendarEventBridge extends BaseOperation {

    /**
     * Static, so these hold the most recent request's values across all instances;
     * saveCalendarEvent reads them instead of taking parameters.
     */
    public static String title = "";
    public static String notes = "";
    public static String startDate = "";
    public static String endDate = "";

    public AddCalendarEventBridge(Activity activity) {
        super(activity);
    }

    @Override
    public void execute(JsRequest request, final JsResponse responder) throws Exception {
        responder.setAsync(true);
        JSONObject data = request.getParams();

        MiniAppLogger.log("addCalendarEvent:" + data.toString());
        // Each value defaults to an empty string when its key is absent; an empty startDate later
        // fails parsing and ends the request with a failure.
        String newTitle = "";
        String newNotes = "";
        String newStartDate = "";
        String newEndDate = "";
        try {
            if (data.has("title")) {
                newTitle = data.getString("title");
            }
            if (data.has("notes")) {
                newNotes = data.getString("notes");
            }
            if (data.has("startDate")) {
                newStartDate = data.getString("startDate");
            }
            if (data.has("endDate")) {
                newEndDate = data.getString("endDate");
            }

        } catch (JSONException e) {
            // If a getString call throws, the values read so far are kept, the rest stay empty,
            // and the request still goes on to the UI step.
            e.printStackTrace();
        }
        final String fTitle = newTitle;
        final String fNotes = newNotes;
        final String fStartDate = newStartDate;
        final String fEndDate = newEndDate;
        runOnUi(new Runnable() {
            @Override
            public void run() {
                title = fTitle;
                notes = fNotes;
                startDate = fStartDate;
                endDate = fEndDate;
                saveCalendarEvent();
            }
        });
    }


    private void saveCalendarEvent() {
        MarkInfo markInfo = new MarkInfo();
        markInfo.title = title;
        markInfo.titleDesc = notes;
        // The start date must include a time part, shaped like yyyy-MM-dd HH:mm:ss;
        // SimpleDateFormat built without a time zone parses in the device's default zone.
        SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            long time = dateTimeFormat.parse(startDate).getTime();
            markInfo.createTime = time;
        } catch (ParseException e) {
            e.printStackTrace();
            responder.fail(e.getMessage());
            return;
        }
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        try {
            long time;
            // The end date accepts either the full date-time pattern or a date alone; a value
            // shaped like yyyy-MM-dd fails the first parse and falls back to midnight of that day.
            try {
                time = dateTimeFormat.parse(endDate).getTime();
            } catch (ParseException pe) {
                time = dateFormat.parse(endDate).getTime();
            }
            markInfo.updateTime = time;// 结束时间
        } catch (ParseException e) {
            e.printStackTrace();
            responder.fail(e.getMessage());
            return;
        }
        MarkMedia mark = new MarkMedia();
        markInfo.media = mark;
        markInfo.media.type = 1;
        markInfo.media.text = title;
        markInfo.media.description = notes;


        Bundle bundle = new Bundle();
        bundle.putSerializable("bundle_key_markinfo", markInfo);
        ActivityUtils.startActivity(activity, SetCalendarActivity.class, bundle);
        // Success is sent right after the activity is started, so it only means the screen opened,
        // not that an event was saved.
        responder.success(null);
    }

}
