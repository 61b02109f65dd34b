/*
 * Tests HybridStorageDataHelper's put, getValue, getStorageSize and remove against the real
 * database. setUp gives DatabaseManager XTDatabaseHelper.getInstance as its provider, then builds
 * a fresh helper for each test.
 */
package com.melvenix.android.dao;

import android.app.Application;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import com.dornemex.eas.eclite.ui.EContactApplication;

import database.DatabaseManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** A light app's key/values kept in the app's database through its provider. */
@RunWith(RobolectricTestRunner.class)
@Config(application = EContactApplication.class)
public class HybridStorageDataHelperTest {

    private HybridStorageDataHelper helper;

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        // The provider is set before the helper is built, so any database access the helper makes
        // finds one.
        DatabaseManager.getInstance().setProvider(XTDatabaseHelper::getInstance);
        helper = new HybridStorageDataHelper(app);
    }

    @Test
    public void putReplacesGetReadsRemoveDeletes() {
        assertTrue(helper.put("101091520", "portal", "ab"));
        // A second put for the same app id and key replaces the value with "cde".
        assertTrue(helper.put("101091520", "portal", "cde"));
        // A null app id is stored under "LocalStorage", where getValue reads it back.
        assertTrue(helper.put(null, "k", "x"));
        assertEquals("cde", helper.getValue("101091520", "portal"));
        // A size of 3 is the length of "cde" alone; had "ab" been kept alongside it, the size
        // would be 5.
        assertEquals(3, helper.getStorageSize("101091520"));
        assertEquals("x", helper.getValue("LocalStorage", "k"));
        assertTrue(helper.remove("101091520", "portal"));
        assertNull(helper.getValue("101091520", "portal"));
        // Removing a key that is already gone returns false.
        assertFalse(helper.remove("101091520", "portal"));
        // An empty key is refused.
        assertFalse(helper.put("a", "", "v"));
    }
}
