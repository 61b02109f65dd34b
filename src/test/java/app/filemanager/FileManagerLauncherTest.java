/*
 * Opens the local-file open-mode setting through FileManagerLauncher and runs the started intent
 * as a real activity. It then checks that the tick follows a tap on the list. RecyclerView rows
 * exist only after a layout pass, so the list is measured and laid out at 1080×1920 both before
 * reading it and after the tap.
 */
package app.filemanager;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.galvonex.filemanager.ui.activity.LocalFileOpenSettingUI;
import com.ten.cyzj.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The open-mode setting opens from the launcher; the downloads are ticked first, a tap ticks the phone's storage. */
@RunWith(RobolectricTestRunner.class)
public class FileManagerLauncherTest {

    @Test
    public void theOpenModeSettingTicksTheTappedMode() {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        // The launcher only starts an intent, which the caller's shadow hands back for building
        // the screen.
        FileManagerLauncher.openLocalFileOpenSetting(caller);
        Intent started = shadowOf(caller).getNextStartedActivity();
        LocalFileOpenSettingUI screen = Robolectric.buildActivity(LocalFileOpenSettingUI.class, started).setup().visible().get();
        RecyclerView list = screen.findViewById(R.id.open_mode_list);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        // Before any tap the first mode, row 0, shows the tick.
        assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.iv_select).getVisibility());

        list.getChildAt(1).performClick();
        // Runs whatever the click posted to the main thread before the list is laid out again.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // Laying out again rebinds the rows, so their tick views show the state after the tap.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);

        // Exactly one mode is ticked at a time: the tapped row gains the tick and row 0 loses it.
        assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.iv_select).getVisibility());
        assertEquals(View.VISIBLE, list.getChildAt(1).findViewById(R.id.iv_select).getVisibility());
    }
}
