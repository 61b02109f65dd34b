/*
 * Checks ScanResultActivity from launch to copy. The companion start method builds the launching
 * intent, and the screen is built from that captured intent. It must show the scanned text
 * unchanged, and the copy button must put the same text on the clipboard and show the copy-done
 * toast.
 */
package com.galvonex.qrcode.biz;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.ten.cyzj.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ScanResultActivityTest {

    @Test
    public void theScannedTextIsShownAndCopied() {
        // Any started activity can act as the caller, because start only needs a context to launch
        // from.
        Activity caller = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ScanResultActivity.Companion.start(caller, "WIFI:S:office;;");
        // The launch is captured rather than run, and the same intent then builds the screen, so
        // the extras written by start are what the screen reads.
        Intent started = shadowOf(caller).getNextStartedActivity();
        ScanResultActivity screen = Robolectric.buildActivity(ScanResultActivity.class, started).setup().get();
        assertEquals("WIFI:S:office;;", ((TextView) screen.findViewById(R.id.qrcode_act_result_text)).getText().toString());

        screen.findViewById(R.id.qrcode_act_result_copy).performClick();
        ClipboardManager clipboard = (ClipboardManager) screen.getSystemService(Context.CLIPBOARD_SERVICE);
        // The whole scanned string must be the first item of the primary clip.
        assertEquals("WIFI:S:office;;", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals(screen.getString(R.string.qrcode_copy_done), ShadowToast.getTextOfLatestToast());
    }
}
