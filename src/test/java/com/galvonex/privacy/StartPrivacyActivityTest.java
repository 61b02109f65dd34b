/*
 * Drives StartPrivacyActivity through its consent flow. Agree stays disabled until the checkbox is
 * ticked; then it records agreement in PrivacyHelper and finishes with RESULT_OK. The tip text
 * carries ClickableSpans that open WebActivity with a WebParams extra. Back alone does not leave
 * the screen, while Disagree asks for confirmation and then finishes with RESULT_CANCELED. Each
 * test builds a fresh activity with setup(), which runs it through to resumed.
 */
package com.galvonex.privacy;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.CheckBox;
import android.widget.TextView;

import com.galvonex.web.ui.WebActivity;
import com.galvonex.web.ui.WebParams;
import com.ten.cyzj.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import privacy.PrivacyHelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The first-run consent screen. */
@RunWith(RobolectricTestRunner.class)
public class StartPrivacyActivityTest {

    @Test
    public void agreeingAfterTickingTheBoxRecordsAgreementAndReturnsOk() {
        StartPrivacyActivity activity = Robolectric.buildActivity(StartPrivacyActivity.class).setup().get();
        TextView agree = activity.findViewById(R.id.start_privacy_agree);
        // The agree button starts disabled, and ticking the box is the only step taken before it
        // turns enabled.
        assertFalse(agree.isEnabled());

        ((CheckBox) activity.findViewById(R.id.ck_privacy)).setChecked(true);
        assertTrue(agree.isEnabled());
        agree.performClick();

        // Agreeing both stores the consent and closes the screen with an OK result for whoever
        // started it.
        assertTrue(PrivacyHelper.isAgreed());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
    }

    /**
     * The zh qualifier loads the Chinese resources, where each link covers a document title inside
     * book-title marks.
     */
    @Test
    @Config(qualifiers = "zh")
    public void onAChineseDeviceTheLinksAreTheTitlesInBookQuotes() {
        StartPrivacyActivity activity = Robolectric.buildActivity(StartPrivacyActivity.class).setup().get();
        Spanned tips = (Spanned) ((TextView) activity.findViewById(R.id.start_privacy_confirm_tips)).getText();
        List<String> links = new ArrayList<>();
        // Collects the text under each clickable span in the order getSpans returns them, so the
        // assertion also fixes that order.
        for (ClickableSpan span : tips.getSpans(0, tips.length(), ClickableSpan.class)) {
            links.add(tips.subSequence(tips.getSpanStart(span), tips.getSpanEnd(span)).toString());
        }
        assertEquals(List.of("《隐私政策》", "《用户协议》"), links);
    }

    @Test
    public void aLinkOpensItsPageInTheWebContainer() {
        StartPrivacyActivity activity = Robolectric.buildActivity(StartPrivacyActivity.class).setup().get();
        TextView tips = activity.findViewById(R.id.start_privacy_confirm_tips);
        Spanned text = (Spanned) tips.getText();
        ClickableSpan[] spans = text.getSpans(0, text.length(), ClickableSpan.class);
        // Calls the second span's onClick directly; with the default resources this is the
        // user-agreement link.
        spans[1].onClick(tips);

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), started.getComponent().getClassName());
        // The page arrives as a serializable extra under the key "WebParams". The URL is checked
        // only by its ending, and the title must equal the string resource.
        WebParams params = (WebParams) started.getSerializableExtra("WebParams");
        assertTrue(params.getUrlParams().endsWith("/user-agreement.html"));
        assertEquals(activity.getString(R.string.account_25), params.getTitle());
    }

    @Test
    public void confirmingDisagreementReturnsCanceled() {
        StartPrivacyActivity activity = Robolectric.buildActivity(StartPrivacyActivity.class).setup().get();
        // Back is swallowed, so the user has to choose explicitly.
        activity.onBackPressed();
        assertFalse(activity.isFinishing());

        activity.findViewById(R.id.start_privacy_disagree).performClick();
        // Disagree only shows a confirmation dialog; the activity stays open until that dialog's
        // right button is pressed.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertFalse(activity.isFinishing());
        dialog.findViewById(R.id.mydialog_btn_right).performClick();

        assertFalse(dialog.isShowing());
        // Confirming disagreement leaves the consent unrecorded and closes the screen with a
        // CANCELED result.
        assertFalse(PrivacyHelper.isAgreed());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
    }
}
