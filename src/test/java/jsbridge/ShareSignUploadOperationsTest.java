/*
 * Sends a light app's page calls through a web screen with app id a1: sharing, signing, speech,
 * uploads, identity checks, voice play and screenshot notices. Each test checks the call's answer
 * and the screen or system service it reaches. Calls that answer at once use call; others use
 * await, or are sent with their own callback id and then awaited by that id. System pieces are
 * driven through Robolectric shadows: results are delivered to started screens, and the speech,
 * text-to-speech and fingerprint shadows are made to report. The media store is a registered
 * content provider fed a cursor, and the in-process test server holds cards, contacts, files and
 * tickets.
 */
package jsbridge;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.database.MatrixCursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.speech.SpeechRecognizer;
import android.widget.EditText;
import android.content.Intent;
import android.os.Looper;
import android.speech.tts.TextToSpeech;

import com.galvonex.contact.personselected.PersonContactsSelectActivity;
import com.galvonex.im.forward.activity.ForwardingSelectActivity;
import com.galvonex.ui.activity.app.SignaturePadActivity;
import com.galvonex.utils.StoragePaths;
import com.galvonex.web.ui.WebActivity;
import com.galvonex.web.ui.WebParams;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowFingerprintManager;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSpeechRecognizer;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;

import appserver.AppServer;
import appserver.TestUsers;
import q9.PasswordChecker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A light app's page shares to chats, takes a signature, speaks a text into a file, uploads its
 * files, has the user checked for a ticket, listens through the speech assistant, plays a
 * recording in another voice and hears of screenshots, through the web screen's bridge.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class ShareSignUploadOperationsTest {
    private WebActivity activity;

    @Before
    public void setUp() {
        appcontext.AppContextHolder.setContext(RuntimeEnvironment.getApplication());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebActivity.class);
        intent.putExtra("WebParams", new WebParams.WebParamsBuilder().setUrlParams("https://apps.example/a")
                .setAppId("a1").setTitle("A").build());
        activity = Robolectric.buildActivity(WebActivity.class, intent).setup().get();
    }

    private JSONObject call(String name, String params) throws Exception {
        return PageCalls.call(activity, name, params);
    }

    /**
     * For calls whose answer is not ready when PageCalls.call returns, such as those that go to
     * the server first.
     */
    private JSONObject await(String name, String params) throws Exception {
        return PageCalls.await(activity, name, params);
    }

    /**
     * Waits for the answer to one callback id, for calls started with PageCalls.send; it reads
     * from whatever activity the field holds.
     */
    private JSONObject awaitAnswer(String callbackId) throws Exception {
        return PageCalls.awaitAnswer(activity, callbackId);
    }

    @Test
    public void shareOpensTheChatPickerOrThePersonPickerWithTheMessage() throws Exception {
        // Share type 3 with a web page opens the chat picker. The picker gets the title, the
        // screen's app id a1, and the thumbnail's Base64 part with its data URL prefix removed.
        call("share", "{\"shareType\": \"3\", \"title\": \"News\", \"webpageUrl\": \"https://news.example\", "
                + "\"thumbData\": \"data:image/png;base64,cG5n\"}");
        Intent picker = shadowOf(activity).getNextStartedActivity();
        assertEquals(ForwardingSelectActivity.class.getName(), picker.getComponent().getClassName());
        assertEquals("News", picker.getStringExtra("title"));
        assertEquals("a1", picker.getStringExtra("appId"));
        assertEquals("cG5n", picker.getStringExtra("thumbData"));
        assertTrue(picker.getBooleanExtra("is_from_light_app", false));

        // Type 1 with selected and ignore lists opens the person picker, with those lists as its
        // white list and black list.
        call("share", "{\"shareType\": \"1\", \"text\": \"Hi\", \"selected\": [\"p1\"], \"ignore\": [\"p2\"]}");
        Intent persons = shadowOf(activity).getNextStartedActivity();
        assertEquals(PersonContactsSelectActivity.class.getName(), persons.getComponent().getClassName());
        assertEquals("p1", persons.getStringArrayListExtra("extra_whitelist_lightapp").get(0));
        assertEquals("p2", persons.getStringArrayListExtra("extra_blacklist_lightapp").get(0));

        // Type 2 with nothing to share answers success false.
        assertEquals("false", call("share", "{\"shareType\": \"2\"}").getString("success"));

        // a card is put at the server from its template and data first, then goes to the chat picker
        AppServer.start();
        // The template's text block refers to ${dish}; filled from cardData, the card JSON the
        // picker gets must read Soup.
        AppServer.get().cards.templates.put("t1", new JSONObject("{\"type\": \"AdaptiveCard\", \"body\": [{\"type\": \"TextBlock\", \"text\": \"${dish}\"}]}"));
        await("share", "{\"shareType\": \"7\", \"appId\": \"a1\", \"outTrackId\": \"o1\", "
                + "\"baseState\": {\"cardTemplateId\": \"t1\", \"cardData\": \"{\\\"dish\\\": \\\"Soup\\\"}\"}}");
        // The card reaches the picker as JSON text in the thumbUrl extra, and its cardJson must
        // match what the server stored under its cardId.
        JSONObject card = new JSONObject(shadowOf(activity).getNextStartedActivity().getStringExtra("thumbUrl"));
        assertTrue(card.getString("cardJson").contains("\"text\":\"Soup\""));
        assertEquals(card.getString("cardJson"), AppServer.get().cards.cards.get(card.getString("cardId")).getString("cardJson"));
    }

    @Test
    public void shareToAnOpenIdAsksTheServerForThePersonFirst() throws Exception {
        TestUsers.signInApp("ann");
        // Only p-bob is known to the contacts server, so the open id nobody fails and p-bob
        // reaches the picker as selectedPersonId.
        AppServer.get().contacts.persons.put("p-bob", new JSONObject().put("id", "p-bob").put("name", "Bob"));
        JSONObject answer = await("share", "{\"shareType\": \"1\", \"text\": \"Hi\", \"params\": {\"openId\": \"nobody\"}}");
        assertEquals("false", answer.getString("success"));
        assertEquals("true", await("share", "{\"shareType\": \"1\", \"text\": \"Hi\", \"params\": {\"openId\": \"p-bob\"}}")
                .getString("success"));
        assertEquals("p-bob", shadowOf(activity).getNextStartedActivity().getStringExtra("selectedPersonId"));
    }

    @Test
    public void signaturePadAnswersTheDrawnPictureOrTheCancel() throws Exception {
        // Null parameters fail at once.
        assertEquals("false", call("signaturePad", null).getString("success"));
        PageCalls.send(activity, "signaturePad", "{}", "sign1");
        shadowOf(Looper.getMainLooper()).idle();
        // Cancelling the pad screen answers error code 19301 to callback sign1.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
        assertEquals(19301, awaitAnswer("sign1").getInt("errorCode"));

        // A fresh web screen built from the same intent takes the second call; the activity field
        // is pointed at it afterwards so awaitAnswer reads its web view.
        WebActivity page = Robolectric.buildActivity(WebActivity.class, activity.getIntent()).setup().get();
        PageCalls.send(page, "signaturePad", "{\"selectedColor\": 2, \"selectedPen\": 3}", "sign2");
        shadowOf(Looper.getMainLooper()).idle();
        Intent pad = shadowOf(page).getNextStartedActivity();
        assertEquals(SignaturePadActivity.class.getName(), pad.getComponent().getClassName());
        SignaturePadActivity screen = Robolectric.buildActivity(SignaturePadActivity.class, pad).setup().get();
        // Pressing done on the real pad screen writes the drawing to a file and sets a result
        // whose bitmap_file extra holds that path.
        screen.findViewById(com.ten.cyzj.R.id.signature_pad_done).performClick();
        Intent drawn = shadowOf(screen).getResultIntent();
        assertTrue(new File(drawn.getStringExtra("bitmap_file")).isFile());
        shadowOf(page).receiveResult(pad, Activity.RESULT_OK, drawn);
        activity = page;
        assertFalse(awaitAnswer("sign2").getJSONObject("data").getString("base64").isEmpty());
    }

    @Test
    public void voiceSynthesizeSpeaksTheTextIntoAFile() throws Exception {
        // Empty text fails at once.
        assertEquals("false", call("voiceSynthesize", "{\"text\": \"\"}").getString("success"));
        PageCalls.send(activity, "voiceSynthesize", "{\"text\": \"Good morning\"}", "tts");
        shadowOf(Looper.getMainLooper()).idle();
        ShadowTextToSpeech engine = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
        // The synthesize result is set first and initialisation is reported after it; only after
        // onInit does the engine show the text it was given.
        engine.simulateSynthesizeToFileResult(TextToSpeech.SUCCESS);
        engine.getOnInitListener().onInit(TextToSpeech.SUCCESS);
        assertEquals("Good morning", engine.getLastSynthesizeToFileText());
        // A second of looper time passes before the answer is read. The answer gives the amr
        // format and a local file that must exist.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        JSONObject voice = PageCalls.answer(activity).getJSONObject("data");
        assertEquals("amr", voice.getString("format"));
        assertTrue(new File(voice.getString("localId")).isFile());
    }

    @Test
    public void uploadVoiceAndUploadImageSendTheLocalFileToTheServer() throws Exception {
        TestUsers.signInApp("ann");
        // The file is written straight into the save directory for a1, and localId v.amr names it
        // relative to that directory.
        Files.write(new File(StoragePaths.getSaveDir("a1"), "v.amr").toPath(), "voice".getBytes(StandardCharsets.UTF_8));
        String serverId = await("uploadVoice", "{\"localId\": \"v.amr\"}").getJSONObject("data").getString("serverId");
        // The answered serverId is the key the test server stored the upload under.
        assertNotNull(AppServer.get().attend.files.get(serverId));
        // uploadImage takes the same local file, and its answer repeats the localId it was given.
        JSONObject image = await("uploadImage", "{\"localId\": \"v.amr\", \"isShowProgressTips\": 0}").getJSONObject("data");
        assertEquals("v.amr", image.getString("localId"));
        // A file that does not exist, or no localId at all, fails at once.
        assertEquals("false", call("uploadVoice", "{\"localId\": \"none.amr\"}").getString("success"));
        assertEquals("false", call("uploadImage", "{}").getString("success"));
    }

    @Test
    public void validateChecksThePasswordOrFingerprintBeforeTheTicket() throws Exception {
        TestUsers.signInApp("ann");
        // The password pw is saved for the checks below.
        PasswordChecker.savePassword("pw");
        PageCalls.send(activity, "validate", "{\"type\": \"password\", \"lightAppId\": \"a9\"}", "v1");
        shadowOf(Looper.getMainLooper()).idle();
        Dialog asked = ShadowDialog.getLatestDialog();
        ((EditText) asked.findViewById(com.ten.cyzj.R.id.mydialog_input)).setText("wrong");
        asked.findViewById(com.ten.cyzj.R.id.mydialog_btn_right).performClick();
        assertEquals(13401, awaitAnswer("v1").getInt("errorCode"));

        // Here the gesture type asks through the same password dialog; the right password gets a
        // ticket that the server ties to app a9.
        PageCalls.send(activity, "validate", "{\"type\": \"gesture\", \"lightAppId\": \"a9\"}", "v2");
        shadowOf(Looper.getMainLooper()).idle();
        asked = ShadowDialog.getLatestDialog();
        ((EditText) asked.findViewById(com.ten.cyzj.R.id.mydialog_input)).setText("pw");
        asked.findViewById(com.ten.cyzj.R.id.mydialog_btn_right).performClick();
        String ticket = awaitAnswer("v2").getJSONObject("data").getString("ticket");
        assertEquals("a9", AppServer.get().attend.tickets.get(ticket).getString("appId"));

        // The fingerprint shadow reports hardware and one enrolled print, so touchID starts
        // listening; a successful read answers a ticket.
        ShadowFingerprintManager fingerprints = Shadow.extract(activity.getSystemService(Context.FINGERPRINT_SERVICE));
        fingerprints.setIsHardwareDetected(true);
        fingerprints.setDefaultFingerprints(1);
        PageCalls.send(activity, "validate", "{\"type\": \"touchID\", \"lightAppId\": \"a9\"}", "v3");
        shadowOf(Looper.getMainLooper()).idle();
        fingerprints.authenticationSucceeds();
        assertFalse(awaitAnswer("v3").getJSONObject("data").getString("ticket").isEmpty());

        // With no enrolled prints, touchID fails at once with 13403 even with ignoreYzjPwd set,
        // and the face type answers success false.
        fingerprints.setDefaultFingerprints(0);
        assertEquals(13403, call("validate", "{\"type\": \"touchID\", \"ignoreYzjPwd\": true}").getInt("errorCode"));
        assertEquals("false", call("validate", "{\"type\": \"face\"}").getString("success"));
    }

    @Test
    public void voiceAssistantSendsEachRecognisedTextWithTheApp() throws Exception {
        // Without the record audio permission, voiceAssistant answers error code 100.
        assertEquals(100, call("voiceAssistant", "{}").getInt("errorCode"));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        PageCalls.send(activity, "voiceAssistant", "{\"tips\": \"Ask me\"}", "va");
        shadowOf(Looper.getMainLooper()).idle();
        Bundle heard = new Bundle();
        // Recognised text comes as a string list under RESULTS_RECOGNITION; the answer carries
        // that text together with app id a1.
        heard.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, new ArrayList<>(Collections.singletonList("open reports")));
        shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer()).triggerOnResults(heard);
        shadowOf(Looper.getMainLooper()).idle();
        JSONObject said = PageCalls.answer(activity).getJSONObject("data");
        assertEquals("open reports", said.getString("text"));
        assertEquals("a1", said.getString("appId"));
    }

    @Test
    public void voidceChangerPlaysTheRecordingInAnotherVoice() throws Exception {
        File voice = new File(StoragePaths.getSaveDir("a1"), "v.amr");
        Files.write(voice.toPath(), "voice".getBytes(StandardCharsets.UTF_8));
        // The media player shadow is told the file's path has a 1000 ms duration and no
        // preparation delay, so the call can play it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(voice.getAbsolutePath()), new ShadowMediaPlayer.MediaInfo(1000, 0));
        assertEquals("true", call("voidceChanger", "{\"localId\": \"v.amr\", \"pitch\": 1.5}").getString("success"));
        // A local file that does not exist answers success false.
        assertEquals("false", call("voidceChanger", "{\"localId\": \"none.amr\"}").getString("success"));
    }

    @Test
    public void recordScreenshotsInfoTellsThePageOfEachScreenshot() throws Exception {
        // The media store authority is served by LightAppOperationsTest.ContactsProvider, whose
        // static rows field is set to the cursor below.
        Robolectric.setupContentProvider(LightAppOperationsTest.ContactsProvider.class, MediaStore.AUTHORITY);
        MatrixCursor pictures = new MatrixCursor(new String[]{"_display_name", "_data", "date_added"});
        // One row under a Screenshots path, named Screenshot_1.png, is the picture the call should
        // report.
        pictures.addRow(new Object[]{"Screenshot_1.png", "/sdcard/Pictures/Screenshots/Screenshot_1.png", 100L});
        LightAppOperationsTest.ContactsProvider.rows = pictures;
        PageCalls.send(activity, "recordScreenshotsInfo", "{}", "shots");
        shadowOf(Looper.getMainLooper()).idle();
        // The change notice on external images is sent after the call has been idled in, and the
        // answer then names the picture in the row.
        activity.getContentResolver().notifyChange(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Screenshot_1.png", PageCalls.answer(activity).getJSONObject("data").getString("name"));
    }
}
