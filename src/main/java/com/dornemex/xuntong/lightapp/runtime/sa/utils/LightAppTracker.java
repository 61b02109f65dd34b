package com.dornemex.xuntong.lightapp.runtime.sa.utils;

import android.app.Activity;

import java.util.Map;
import java.util.WeakHashMap;

import logging.Logger;

/**
 * Times a light app's screen: when it opened, when its page began to load and whether the user has
 * touched it since; the log gets the times when the screen is released.
 */
public class LightAppTracker {

    private static final class Record {
        String openTime;
        String loadTime;
        boolean interacted;
    }

    private static final Map<Activity, Record> RECORDS = new WeakHashMap<>();

    private static Record of(Activity activity) {
        Record record = RECORDS.get(activity);
        if (record == null) {
            record = new Record();
            RECORDS.put(activity, record);
        }
        return record;
    }

    public static void recordOpenTime(Activity activity, String time) {
        of(activity).openTime = time;
    }

    public static void recordLoadTime(Activity activity, String time) {
        of(activity).loadTime = time;
    }

    public static void setInteracted(Activity activity, boolean interacted) {
        of(activity).interacted = interacted;
    }

    public static void release(Activity activity) {
        Record record = RECORDS.remove(activity);
        if (record != null) {
            Logger.d("LightAppTracker", activity.getClass().getSimpleName() + " opened " + record.openTime
                    + ", loaded " + record.loadTime + ", interacted " + record.interacted);
        }
    }
}
