/*
 * Checks the user store that StoreProvider.userStore() picks for the account named by
 * Me.get().openId, with its string, object, defaulted and SharedPreferences reads, plus the
 * one-time tip flags and log upload time kept by AppPrefs. signOut clears the open id after each
 * test so the account one test picks does not carry into the next.
 */
package app.prefs;

import android.graphics.Point;

import com.dornemex.eas.eclite.model.Me;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Per-account stores and the store members that callers name. */
@RunWith(RobolectricTestRunner.class)
public class StoreProviderTest {

    @After
    public void signOut() {
        Me.get().openId = null;
    }

    @Test
    public void eachAccountHasItsOwnUserStore() {
        Me.get().openId = "a";
        // Changing openId changes the store, so the value written under a is absent under b and
        // back under a.
        StoreProvider.userStore().putString("k", "for a");
        Me.get().openId = "b";
        assertNull(StoreProvider.userStore().getString("k"));
        Me.get().openId = "a";
        assertEquals("for a", StoreProvider.userStore().getString("k"));
    }

    @Test
    public void objectsAreStoredAndANullRemovesThem() {
        UserStore store = StoreProvider.userStore();
        store.putObject("p", new Point(3, 4));
        assertEquals(new Point(3, 4), store.getObject("p", Point.class));
        // Putting null removes the entry, so the typed read then returns null.
        store.putObject("p", null);
        assertNull(store.getObject("p", Point.class));
    }

    @Test
    public void defaultsAndSharedPreferencesViewAgreeWithTheStore() {
        UserStore store = StoreProvider.userStore();
        // A missing key yields the caller's default: true for the boolean, 9 for the int.
        assertTrue(store.getBooleanOrDefault("missing", true));
        assertEquals(9, store.getInt("missing", 9));
        store.putLong("ts", 42L);
        // The SharedPreferences view reads the same data, so a long put through the store shows
        // there, and an unset key is not present.
        assertEquals(42L, store.getSharedPreferences().getLong("ts", 0L));
        assertFalse(store.getSharedPreferences().contains("missing"));
    }

    @Test
    public void oneTimeTipsAndTheLogUploadTime() {
        assertTrue(AppPrefs.shouldShowTip("t"));
        // markTipShown turns shouldShowTip false for that tip name.
        AppPrefs.markTipShown("t");
        assertFalse(AppPrefs.shouldShowTip("t"));

        AppPrefs.setUploadTime(1234L);
        // The time given to setUploadTime is read back through getXlogUpdateTime.
        assertEquals(1234L, AppPrefs.getXlogUpdateTime());
    }
}
