/*
 * Reads and writes the system calendar through one ContentResolver. getCalendars lists calendars
 * as CalendarBean rows, whose ids queryEvents uses to run one query per calendar, and insertEvent
 * takes the same id string. Each method turns a SecurityException into the results gathered so
 * far, or into null.
 */
package xf;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CalendarContract;

import com.galvonex.agenda.model.AgendaUploadBean;
import com.galvonex.agenda.model.CalendarBean;

import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

/**
 * Reads the device's calendars and their events from the system calendar provider; nothing when
 * the device has none or the app may not read them.
 */
public class CalendarProvider {
    private final ContentResolver resolver;

    public CalendarProvider(ContentResolver resolver) {
        this.resolver = resolver;
    }

    public ArrayList<CalendarBean> getCalendars() {
        ArrayList<CalendarBean> calendars = new ArrayList<>();
        // The projection's order fixes the column indexes read below: 0 id, 1 display name, 2
        // account name, 3 account type.
        try (Cursor cursor = resolver.query(CalendarContract.Calendars.CONTENT_URI, new String[]{
                CalendarContract.Calendars._ID, CalendarContract.Calendars.CALENDAR_DISPLAY_NAME,
                CalendarContract.Calendars.ACCOUNT_NAME, CalendarContract.Calendars.ACCOUNT_TYPE}, null, null, null)) {
            // The resolver may answer null; try-with-resources then skips close and the loop adds
            // nothing, so the list comes back empty.
            while (cursor != null && cursor.moveToNext()) {
                calendars.add(new CalendarBean(cursor.getString(0), cursor.getString(1), cursor.getString(2), cursor.getString(3)));
            }
        } catch (SecurityException e) {
            // When read access is denied, whatever was collected before the exception is returned.
            return calendars;
        }
        return calendars;
    }

    /** The events of the calendars that start in the range [startTime, endTime]. */
    public List<AgendaUploadBean.EventBean> queryEvents(List<CalendarBean> calendars, long startTime, long endTime) {
        List<AgendaUploadBean.EventBean> events = new ArrayList<>();
        for (CalendarBean calendar : calendars) {
            // Filters by the calendar's id and by a start time inside both bounds, inclusive: with
            // startTime 1000 and endTime 2000, events starting at 1000 or 2000 are kept and one
            // starting at 2001 is not. End times are not checked.
            try (Cursor cursor = resolver.query(CalendarContract.Events.CONTENT_URI, new String[]{
                            CalendarContract.Events.TITLE, CalendarContract.Events.DESCRIPTION, CalendarContract.Events.EVENT_LOCATION,
                            CalendarContract.Events.DTSTART, CalendarContract.Events.DTEND, CalendarContract.Events.ALL_DAY},
                    CalendarContract.Events.CALENDAR_ID + " = ? AND " + CalendarContract.Events.DTSTART + " >= ? AND "
                            + CalendarContract.Events.DTSTART + " <= ?",
                    new String[]{calendar.getCalendarId(), String.valueOf(startTime), String.valueOf(endTime)}, null)) {
                while (cursor != null && cursor.moveToNext()) {
                    AgendaUploadBean.EventBean event = new AgendaUploadBean.EventBean();
                    event.calendarId = calendar.getCalendarId();
                    event.title = cursor.getString(0);
                    event.description = cursor.getString(1);
                    event.location = cursor.getString(2);
                    event.startDate = cursor.getLong(3);
                    event.endDate = cursor.getLong(4);
                    // Only a stored 1 counts as all-day; any other value gives false.
                    event.allDay = cursor.getInt(5) == 1;
                    events.add(event);
                }
            } catch (SecurityException e) {
                // A SecurityException on any calendar ends the whole loop, returning the events of
                // earlier calendars without querying later ones.
                return events;
            }
        }
        return events;
    }

    /** Puts an event into the calendar; its row's Uri, or null when the app may not write it. */
    public Uri insertEvent(String calendarId, String title, String description, long start, long end) {
        ContentValues values = new ContentValues();
        // The id must be numeric text: parseLong throws NumberFormatException here, outside the
        // catch below.
        values.put(CalendarContract.Events.CALENDAR_ID, Long.parseLong(calendarId));
        values.put(CalendarContract.Events.TITLE, title);
        values.put(CalendarContract.Events.DESCRIPTION, description);
        values.put(CalendarContract.Events.DTSTART, start);
        values.put(CalendarContract.Events.DTEND, end);
        // The calendar provider requires a time zone on inserted events, so the device default is
        // used.
        values.put(CalendarContract.Events.EVENT_TIMEZONE, TimeZone.getDefault().getID());
        try {
            return resolver.insert(CalendarContract.Events.CONTENT_URI, values);
        } catch (SecurityException e) {
            return null;
        }
    }
}
