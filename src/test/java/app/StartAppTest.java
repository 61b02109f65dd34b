/*
 * Runs StartApp with a command written into the start.args system property and checks the activity
 * it ends on. The command is pipe-separated key=value steps that name an activity, taps on view
 * ids and typed extras. Each run sets the property before it builds a new StartApp, and the @After
 * step removes it.
 */
package app;

import com.galvonex.privacy.StartPrivacyActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import privacy.PrivacyHelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The start command's tap is a touch. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class StartAppTest {

    @After
    public void clearArgs() {
        // Without this, a later test would start with the last command this test left behind.
        System.clearProperty("start.args");
    }

    @Test
    public void aTapOnADisabledViewLeavesTheScreenAsItWasAndOnAnEnabledOneClicksIt() throws Exception {
        // The agree button is tapped before the box is ticked, so the activity must stay open and
        // nothing may be recorded as agreed.
        System.setProperty("start.args", "activity=" + StartPrivacyActivity.class.getName() + "|tap=start_privacy_agree");
        StartApp run = new StartApp();
        run.start();
        assertTrue(run.current instanceof StartPrivacyActivity);
        assertFalse(run.current.isFinishing());
        assertFalse(PrivacyHelper.isAgreed());

        // Taps run in order: ck_privacy is ticked first, so the same agree tap now finishes the
        // activity and records agreement.
        System.setProperty("start.args", "activity=" + StartPrivacyActivity.class.getName() + "|tap=ck_privacy|tap=start_privacy_agree");
        run = new StartApp();
        run.start();
        assertTrue(run.current.isFinishing());
        assertTrue(PrivacyHelper.isAgreed());
    }

    /** An extra's whole number is an int, the same in double quotes text. */
    @Test
    public void aQuotedExtraStaysText() throws Exception {
        // count=7 is a whole number and so arrives as an int, while the double quotes around
        // shareType's 7 make it a String that arrives as "7" without them.
        System.setProperty("start.args", "activity=" + StartPrivacyActivity.class.getName() + "|extra=count=7|extra=shareType=\"7\"");
        StartApp run = new StartApp();
        run.start();
        assertEquals(7, run.current.getIntent().getIntExtra("count", 0));
        assertEquals("7", run.current.getIntent().getStringExtra("shareType"));
    }
}
