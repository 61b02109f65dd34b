/*
 * Shows the shared dialogs in a bare fragment activity and presses their buttons directly. The
 * first test builds a common dialog with only an OK button and checks which button views appear
 * and what the listener receives. The second builds a meeting dialog fragment with a single text
 * and the single-button type, and finds its dialog through Robolectric's record of the latest
 * dialog shown. Each test reads the result through the listener it passed to the builder.
 */
package com.galvonex.ui.dialog;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.ten.cyzj.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The common dialogs: the builder's buttons, and the meeting dialog's layouts and listeners. */
@RunWith(RobolectricTestRunner.class)
public class DialogsTest {

    @Test
    public void commonDialogShowsOnlyTheButtonsItWasGivenAndTellsTheirListeners() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        List<Integer> clicks = new ArrayList<>();
        // Only the OK button is set, so the left button view has nothing to show and is expected
        // to be gone.
        Dialog dialog = new CommonDialog.Builder(activity)
                .setTitle("T").setMessage("M")
                .setOkButton(R.string.btn_dialog_ok, (d, which) -> clicks.add(which))
                .create();
        dialog.show();
        assertEquals(View.GONE, dialog.findViewById(R.id.mydialog_btn_left).getVisibility());
        // The OK action sits on the right button view; its listener receives which = 0, and the
        // dialog is dismissed after the click.
        dialog.findViewById(R.id.mydialog_btn_right).performClick();
        assertEquals(List.of(0), clicks);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void meetingDialogWithOneTextShowsItAsTheTitleAndASingleButton() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        List<MeetingDialogFragment> sure = new ArrayList<>();
        // One tip and the SINGLE process type: the one text becomes the title and only the sure
        // button remains.
        MeetingDialogFragment fragment = new MeetingDialogFragment.Builder()
                .setTip("only tip")
                .setProcessType(MeetingDialogFragment.ProcessType.SINGLE)
                .setOnSureClickListener(sure::add)
                .create();
        fragment.show(activity.getSupportFragmentManager(), MeetingDialogFragment.TAG);
        // Showing a DialogFragment commits a fragment transaction that runs on the main looper, so
        // the dialog exists only after this idle.
        ShadowLooper.idleMainLooper();

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("only tip", ((TextView) dialog.findViewById(R.id.corefoundation_dialog_title)).getText().toString());
        // With no second text the tip view is hidden, because the tip was moved into the title
        // view.
        assertEquals(View.GONE, dialog.findViewById(R.id.corefoundation_dialog_tip).getVisibility());
        TextView sureView = dialog.findViewById(R.id.corefoundation_dialog_sure);
        assertEquals(activity.getString(R.string.corefoundation_dialog_sure), sureView.getText().toString());
        sureView.performClick();
        // The dismissal after the sure click is also posted, so the looper is idled before the
        // fragment's state is checked.
        ShadowLooper.idleMainLooper();
        assertEquals(List.of(fragment), sure);
        // Either condition passes, because the removal may still be in progress when the check
        // runs.
        assertTrue(fragment.isRemoving() || !fragment.isAdded());
    }
}
