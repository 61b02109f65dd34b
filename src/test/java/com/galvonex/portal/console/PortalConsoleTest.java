/*
 * Checks two parts of the portal console. The first is that ConsoleDiffCallback lets DiffUtil
 * match existing ConsoleData lines, so adding a line at the end produces a single insertion. The
 * second is that the console checkbox in WebSettingActivity only turns on through a password
 * dialog. That dialog's outcome sets the flag read from PortalConsoleHelper, after which a
 * WorkBenchFragment shows the console container. The main looper is paused, so every click whose
 * effect is posted is followed by an explicit idle before the assertions. The two findEdit
 * overloads search a dialog's view tree depth-first, so the password field is reached without
 * relying on its id.
 */
package com.galvonex.portal.console;

import android.content.DialogInterface;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.ListUpdateCallback;

import com.galvonex.ui.fragment.app.WorkBenchFragment;
import com.galvonex.web.ui.WebSettingActivity;
import com.ten.cyzj.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import console.ConsoleData;
import console.PortalConsoleHelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * In PAUSED mode, posted and delayed main-thread work only runs when the test idles the looper,
 * which is why each step after a click calls idle or idleFor.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class PortalConsoleTest {

    /** New console lines are inserted after the kept ones; nothing is removed. */
    @Test
    public void keptLinesAreMatchedByTheirId() {
        // The same instances appear in both lists, so identity-based matching by the callback is
        // enough to pair them.
        ConsoleData a = new ConsoleData("a"), b = new ConsoleData("b"), c = new ConsoleData("c");
        List<String> ops = new ArrayList<>();
        // The old list is [a, b] and the new one is [a, b, c]; if a and b are matched, the only
        // update left is one item inserted at index 2, recorded as "insert 2+1". Any remove or
        // move would break the expected list.
        DiffUtil.calculateDiff(new ConsoleDiffCallback(new ArrayList<>(Arrays.asList(a, b)),
                new ArrayList<>(Arrays.asList(a, b, c)))).dispatchUpdatesTo(new ListUpdateCallback() {
            public void onInserted(int position, int count) { ops.add("insert " + position + "+" + count); }
            public void onRemoved(int position, int count) { ops.add("remove " + position + "+" + count); }
            public void onMoved(int from, int to) { ops.add("move"); }
            // Change notifications are deliberately not recorded, so content comparison has no
            // effect on the expected list of operations.
            public void onChanged(int position, int count, Object payload) { }
        });
        assertEquals(Arrays.asList("insert 2+1"), ops);
    }

    /** The switch in the web settings asks for the password; once it is given the workbench shows the console. */
    @Test
    public void theSwitchTurnsTheConsoleOnBehindItsPassword() {
        // Hands the Robolectric application to the app-wide context holder before any screen is
        // built.
        appcontext.AppContextHolder.setContext(RuntimeEnvironment.getApplication());
        FragmentActivity settings = Robolectric.buildActivity(WebSettingActivity.class).setup().get();
        // The settings layout is the first child of the content view, and the console checkbox is
        // taken by position as its third child, so reordering the rows breaks this lookup.
        LinearLayout layout = (LinearLayout) ((android.view.ViewGroup) settings.findViewById(android.R.id.content)).getChildAt(0);
        CheckBox console = (CheckBox) layout.getChildAt(2);
        assertFalse(console.isChecked());
        // Clicking does not tick the box directly; it opens the password prompt, which is then
        // fetched as the most recent dialog.
        console.performClick();
        androidx.appcompat.app.AlertDialog dialog = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        findEdit(dialog).setText("wrong");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the work posted by the positive button before checking that a wrong password leaves
        // both the helper flag and the checkbox off.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(PortalConsoleHelper.isPortalConsole());
        assertFalse(console.isChecked());

        console.performClick();
        dialog = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        findEdit(dialog).setText("kdsp");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(PortalConsoleHelper.isPortalConsole());

        // Uses a bare FragmentActivity as host, so only WorkBenchFragment decides whether the
        // console container appears.
        FragmentActivity home = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        home.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, new WorkBenchFragment(), "workbench").commitNow();
        // Advances the paused clock two seconds so delayed work posted while the fragment starts
        // has run before the container is looked up.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertNotNull(home.findViewById(R.id.portal_fra_vs_console_fl));
    }

    /**
     * Starts the search from the dialog window's decor view, which holds the custom input as well
     * as the buttons.
     */
    private static EditText findEdit(android.app.Dialog dialog) {
        return findEdit(dialog.getWindow().getDecorView());
    }

    /**
     * Returns the first EditText met in child order, or null when the tree has none; this assumes
     * the dialog has a single input field.
     */
    private static EditText findEdit(android.view.View view) {
        if (view instanceof EditText) return (EditText) view;
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                EditText found = findEdit(group.getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }
}
