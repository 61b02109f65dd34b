/*
 * Shows MeetingLargeDialog in a real Activity and drives its buttons by clicking its views. The
 * dialog reports a single Boolean through the callback given to its constructor. Confirming sends
 * whether the ring option was ticked, while cancelling closes it without sending anything.
 */
package app.dialog;

import android.app.Activity;

import com.ten.cyzj.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MeetingLargeDialogTest {

    @Test
    public void confirmingTellsWhetherToRingAndCancellingTellsNothing() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<Boolean> answers = new ArrayList<>();
        // answers::add collects each callback, so the test can count how many times it was called.
        MeetingLargeDialog dialog = new MeetingLargeDialog(activity, answers::add);
        dialog.show();
        // Ticking the ring row first is what makes the confirm answer true.
        dialog.findViewById(R.id.mydialog_metting_large_ll_ring).performClick();
        dialog.findViewById(R.id.mydialog_metting_large_btn_right).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(1, answers.size());
        assertTrue(answers.get(0));

        // The same list is reused, so a callback from cancelling would push its size past 1.
        MeetingLargeDialog cancelled = new MeetingLargeDialog(activity, answers::add);
        cancelled.show();
        // The left button cancels: the dialog closes, and the unchanged size shows no answer was
        // sent.
        cancelled.findViewById(R.id.mydialog_metting_large_btn_left).performClick();
        assertFalse(cancelled.isShowing());
        assertEquals(1, answers.size());
    }
}
