/*
 * Checks the page's calendar calls against a fake calendar provider, which is registered under the
 * calendar authority with the read permission granted before the web screen is built. Each test
 * sends a call through PageCalls and reads the answer's data. The calendar list comes back in the
 * provider's row order. Events are filtered by the calendar id and the time range that the call
 * passes.
 */
package jsbridge;

import android.Manifest;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.CalendarContract;

import com.galvonex.web.ui.WebActivity;
import com.galvonex.web.ui.WebParams;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The page's calls on the device's calendar, over a calendar provider that holds two calendars.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class CalendarOperationsTest {
    private WebActivity activity;

    /** The device's calendar: calendars 1 and 2, with events at 1000 (in 1), 5000 (in 1) and 2000 (in 2). */
    public static class DeviceCalendar extends ContentProvider {
        /**
         * Each row holds a calendar id, a title and a start time. The start is a Long because
         * query casts it before comparing.
         */
        private static final Object[][] EVENTS = {{"1", "Standup", 1000L}, {"1", "Review", 5000L}, {"2", "Lunch", 2000L}};

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // Columns follow the caller's projection, so each added row must have exactly as many
            // values as the projection has columns, or MatrixCursor rejects it: four values for
            // calendars and six for events.
            MatrixCursor cursor = new MatrixCursor(projection);
            // Any URI other than the calendars one is treated as an events query.
            if (uri.equals(CalendarContract.Calendars.CONTENT_URI)) {
                cursor.addRow(new Object[]{"1", "Work", "ann@example.com", "com.example"});
                cursor.addRow(new Object[]{"2", "Home", "ann@example.com", "com.example"});
                return cursor;
            }
            // The selection text is ignored, and args are read by position as calendar id, range
            // start and range end, with both ends inclusive. For calendar 1 and the range 500 to
            // 3000, the event at 1000 is kept, 5000 is past the end, and 2000 belongs to calendar
            // 2.
            for (Object[] event : EVENTS) {
                long start = (Long) event[2];
                if (event[0].equals(args[0]) && start >= Long.parseLong(args[1]) && start <= Long.parseLong(args[2])) {
                    // The end is the start plus 600, so the event at 1000 ends at 1600.
                    cursor.addRow(new Object[]{event[1], "", "Room 1", start, start + 600, 0});
                }
            }
            return cursor;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Before
    public void setUp() {
        appcontext.AppContextHolder.setContext(RuntimeEnvironment.getApplication());
        // Registering before the activity is built makes this provider answer every calendar query
        // the web screen makes in the test.
        Robolectric.setupContentProvider(DeviceCalendar.class, CalendarContract.AUTHORITY);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CALENDAR);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebActivity.class);
        intent.putExtra("WebParams", new WebParams.WebParamsBuilder().setUrlParams("https://apps.example/a").setTitle("A").build());
        activity = Robolectric.buildActivity(WebActivity.class, intent).setup().get();
    }

    @Test
    public void queryCalenderAccountsListsTheDevicesCalendars() throws Exception {
        JSONArray list = PageCalls.call(activity, "queryCalenderAccounts", "{}").getJSONObject("data").getJSONArray("list");
        assertEquals(2, list.length());
        // Rows come back in the order the provider added them, so index 1 is the second calendar.
        assertEquals("Home", list.getJSONObject(1).getString("name"));
    }

    @Test
    public void getCalenderEventAnswersTheAskedCalendarsEventsInTheRange() throws Exception {
        JSONArray events = PageCalls.call(activity, "getCalenderEvent",
                "{\"calendarIds\": [\"1\"], \"startDate\": \"500\", \"endDate\": \"3000\"}").getJSONObject("data").getJSONArray("events");
        assertEquals(1, events.length());
        JSONObject event = events.getJSONObject(0);
        assertEquals("Standup", event.getString("title"));
        assertEquals(1600, event.getLong("endDate"));
        // A call without params, and so with no calendar ids or range, is answered as failed.
        assertEquals("false", PageCalls.call(activity, "getCalenderEvent", null).getString("success"));
    }
}
