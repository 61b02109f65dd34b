/*
 * Launches the voice-text correction screen with a voice message in its intent and checks that the
 * edit box is prefilled with the recognised text. It then checks that the title-bar button is
 * disabled while the text is empty. Finally it checks that sending returns RESULT_OK with the
 * edited text and closes the screen.
 */
package com.galvonex.im.chat.ui;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.dornemex.eas.eclite.model.RecMessageItem;
import com.galvonex.im.chat.entity.voice.VoiceMsgEntity;
import com.ten.cyzj.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The voice-text screen shows the recognised text, sends only a non-empty text, and hands the corrected message back. */
@RunWith(RobolectricTestRunner.class)
public class FixVoiceMsgActivityTest {

    @Test
    public void theCorrectedTextGoesBackToTheChat() {
        RecMessageItem voice = new RecMessageItem();
        voice.msgId = "v1";
        voice.msgType = 3;
        // The recognised text reaches the screen inside paramJson, as the recognizedText key of a
        // JSON string, and the edit box is prefilled from it.
        voice.paramJson = "{\"recognizedText\":\"meet at ten\"}";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FixVoiceMsgActivity.class).putExtra("msg", voice);
        FixVoiceMsgActivity screen = Robolectric.buildActivity(FixVoiceMsgActivity.class, intent).setup().get();
        EditText text = screen.findViewById(R.id.mEditText);
        assertEquals("meet at ten", text.getText().toString());

        // Clearing the text must disable the right title-bar button, so an empty text cannot be
        // sent.
        text.setText("");
        assertFalse(screen.findViewById(R.id.titlebar_btn_right).isEnabled());
        text.setText("meet at eleven");
        // performClick returns true only when a click listener ran, so this also proves the button
        // is live again once the text is non-empty.
        assertTrue(screen.findViewById(R.id.titlebar_btn_right).performClick());

        ShadowActivity shadow = shadowOf(screen);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        assertEquals("meet at eleven", shadow.getResultIntent().getStringExtra("content"));
        // The edit comes back twice: as the plain content extra and inside the VoiceMsgEntity in
        // msg, whose recognizedText now holds the new text.
        assertEquals("meet at eleven", ((VoiceMsgEntity) shadow.getResultIntent().getSerializableExtra("msg")).recognizedText);
        assertTrue(screen.isFinishing());
    }
}
