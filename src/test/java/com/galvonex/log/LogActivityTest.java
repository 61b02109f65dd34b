/*
 * Opens the log screen, taps a tag row and checks the tag kept in UserPrefs. It then reopens the
 * screen to see that row checked, and creates a log file before clearing the logs through the
 * title-bar button.
 */
package com.galvonex.log;

import android.widget.ListView;

import com.melvenix.android.data.prefs.UserPrefs;
import com.ten.cyzj.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import logs.FilePaths;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The log-tag picker: the config's tags as rows, a tap keeps the tag and ticks it on the next opening; the title bar's button clears the logs. */
@RunWith(RobolectricTestRunner.class)
public class LogActivityTest {

    @Test
    public void aTappedTagIsKeptAndTickedAndTheLogsAreCleared() throws Exception {
        LogActivity screen = Robolectric.buildActivity(LogActivity.class).setup().get();
        ListView list = screen.findViewById(R.id.log_list);
        // Rows read as a label and the tag after a colon; tapping row 2 keeps only the tag,
        // jsbridge.
        assertEquals("web: jsbridge", list.getItemAtPosition(2));
        list.performItemClick(null, 2, 2);
        assertEquals("jsbridge", UserPrefs.getLogTag());

        ListView again = Robolectric.buildActivity(LogActivity.class).setup().get().findViewById(R.id.log_list);
        // A new screen reads the kept tag back and checks the row that holds it.
        assertEquals(2, again.getCheckedItemPosition());

        File log = new File(FilePaths.getLogDir(RuntimeEnvironment.getApplication()), "yzj/1.xlog");
        // Both calls must return true, so the directory and file are fresh when clearing begins.
        assertTrue(log.getParentFile().mkdirs() && log.createNewFile());
        screen.findViewById(R.id.titlebar_btn_popup).performClick();
        // Clearing removes the directory itself, not just the file inside it.
        assertFalse(log.getParentFile().exists());
        assertEquals("日志已清除", ShadowToast.getTextOfLatestToast());
    }
}
