/*
 * Exercises the check-in database helpers against the app database, which is reached through a
 * provider set before each test. A point or sign record inserted again under the same id is
 * updated in place. Sign records are kept under a per-user category. The offline config reads back
 * null when empty and holds one row per category after repeated saves.
 */
package com.galvonex.checkin.data.database;

import android.app.Application;
import android.database.Cursor;

import com.dornemex.eas.eclite.ui.EContactApplication;
import com.galvonex.checkin.data.PointBean;
import com.melvenix.android.dao.XTDatabaseHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import database.DatabaseManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** The older check-in's points, records and offline config kept in the app's database through its provider. */
@RunWith(RobolectricTestRunner.class)
@Config(application = EContactApplication.class)
public class CheckinStoreTest {

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Points DatabaseManager at the app's database helper so the helpers below have a database
        // to work on.
        DatabaseManager.getInstance().setProvider(XTDatabaseHelper::getInstance);
    }

    @Test
    public void pointInsertedTwiceIsUpdatedInPlace() {
        CheckinPointHelper helper = new CheckinPointHelper(app);
        helper.insert(new PointBean("p1", "Gate", "IN", "0", "09:00", "10:00", "09:30"));
        // Same id p1 with a new name: the row count stays 1 and the name is replaced.
        helper.insert(new PointBean("p1", "North gate", "IN", "0", "09:00", "10:00", "09:30"));
        assertEquals(1, helper.queryAll().size());
        assertEquals("North gate", helper.query("p1").getPointName());
        helper.deleteAll();
        assertNull(helper.query("p1"));
    }

    @Test
    public void signRecordKeepsOneRowPerRecordAndCategory() {
        CheckinSignHelperV1 mine = new CheckinSignHelperV1(app, "ann");
        CheckinSignHelperV1 other = new CheckinSignHelperV1(app, "bob");
        CheckinSignData data = new CheckinSignData();
        data.date = "2026-12-16";
        data.lat = 31.23;
        data.time = 1000L;
        // The same data object is inserted twice, the second time with a remark; reading it back
        // by id gives the new remark and the stored latitude.
        mine.insert(data);
        data.remark = "late";
        mine.insert(data);
        other.insert(new CheckinSignData());
        // The test expects two rows after ann's repeated insert and bob's one, and one row after
        // bob's deleteAll, which fits one row per record and category.
        assertEquals(2, mine.queryAll().size());
        assertEquals("late", mine.query(data.id).remark);
        assertEquals(31.23, mine.query(data.id).lat, 0);
        other.deleteAll();
        assertEquals(1, mine.queryAll().size());
    }

    @Test
    public void offlineConfigReadsBackAndNoneIsNull() {
        CheckinSignConfigOfflineHelper helper = new CheckinSignConfigOfflineHelper(app);
        assertNull(helper.queryAll());
        CheckinSignConfigData data = new CheckinSignConfigData();
        data.configData = "{\"id\":\"c1\"}";
        data.configId = "c1";
        data.configLat = "31.23";
        data.configLon = "121.47";
        helper.bulkInsert(data);
        assertEquals("c1", helper.queryAll().configId);
    }

    @Test
    public void offlineConfigSavedTwiceIsKeptOnceUnderItsCategory() {
        CheckinSignConfigOfflineHelper helper = new CheckinSignConfigOfflineHelper(app, "ann");
        CheckinSignConfigData data = new CheckinSignConfigData();
        data.configData = "{\"id\":\"c2\"}";
        data.configId = "c2";
        data.configLat = "31.23";
        data.configLon = "121.47";
        helper.bulkInsert(data);
        helper.bulkInsert(data);
        // loadInBackground runs the loader's query on the calling thread; try-with-resources
        // closes the cursor afterwards.
        try (Cursor c = helper.getCursorLoader().loadInBackground()) {
            assertEquals(1, c.getCount());
        }
    }
}
