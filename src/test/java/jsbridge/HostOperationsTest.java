/*
 * Drives calls from the web screen's page that act on the title bar, start other screens, change
 * the current company, show dialogs or use the microphone, and checks what they answer. Each test
 * starts with a signed-in user and a web screen built with one page URL, then uses PageCalls to
 * send a call and read its answer. Calls that finish later are answered only after one of three
 * things: the main looper is idled, a started screen's result is fed back with receiveResult, or a
 * dialog button is pressed. Tests that send with their own callback ids also count the answers
 * given to each id.
 */
package jsbridge;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.speech.SpeechRecognizer;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TimePicker;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;

import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.galvonex.im.chat.ui.ChatActivity;
import com.galvonex.scan.CameraFetureBizActivity;
import com.galvonex.contact.CloudHubContactActivity;
import com.melvenix.android.ui.activity.SetNavorgNameActivity;
import com.galvonex.web.ui.WebActivity;
import com.galvonex.web.ui.WebParams;
import com.melvenix.android.dao.PersonDao;
import com.melvenix.android.data.prefs.UserPrefs;
import com.ten.cyzj.R;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSpeechRecognizer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import appserver.AppServer;
import appserver.TestUsers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The first commit's operations on the host screen, the other apps and the company, called from a
 * page of the web screen.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class HostOperationsTest {
    private WebActivity activity;

    @Before
    public void setUp() throws Exception {
        appcontext.AppContextHolder.setContext(RuntimeEnvironment.getApplication());
        Me.signIn(new JSONObject().put("id", "p1").put("name", "Ann").put("eid", "e1"));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebActivity.class);
        intent.putExtra("WebParams", new WebParams.WebParamsBuilder().setUrlParams("https://apps.example/a").setTitle("A").build());
        activity = Robolectric.buildActivity(WebActivity.class, intent).setup().get();
    }

    /**
     * For calls that answer later, the tests idle the looper and then read the answer with
     * PageCalls.answer instead.
     */
    private JSONObject call(String name, String params) throws Exception {
        return PageCalls.call(activity, name, params);
    }

    @Test
    public void hideWebViewTitleHidesTheTitleBar() throws Exception {
        call("hideWebViewTitle", "{}");
        assertEquals(View.GONE, activity.getTitleBar().getVisibility());
    }

    @Test
    public void hideOptionMenuHidesTheMenuButton() throws Exception {
        // The menu button is made visible first, so the GONE afterwards comes from the call.
        activity.getTitleBar().setPopUpBtnStatus(View.VISIBLE);
        call("hideOptionMenu", "{}");
        assertEquals(View.GONE, activity.findViewById(R.id.titlebar_btn_popup).getVisibility());
    }

    @Test
    public void gotoAppOpensTheAppsUriWithItsQueryAsExtras() throws Exception {
        // The query is split off: the intent's data keeps only the scheme, host and path, and each
        // query pair becomes a string extra, so order=7 arrives as the extra order with value 7.
        call("gotoApp", "{\"data\": \"otherapp://open?order=7\"}");
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals("otherapp://open", started.getDataString());
        assertEquals("7", started.getStringExtra("order"));
    }

    @Test
    public void gotoChatOpensTheChatOfAKeptPerson() throws Exception {
        PersonDetail person = new PersonDetail();
        person.id = "u7";
        person.name = "Bo";
        // The chat only opens for a person saved in the person store; an unknown user id is
        // answered with the js_bridge_3 message instead.
        PersonDao.getInstance().savePersons(Collections.singletonList(person), false);
        call("gotoChat", "{\"userId\": \"u7\"}");
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("u7", started.getStringExtra("userId"));
        assertEquals(activity.getString(R.string.js_bridge_3), call("gotoChat", "{\"userId\": \"nobody\"}").getString("error"));
    }

    @Test
    public void switchCompanyMakesTheCompanyTheCurrentOne() throws Exception {
        // Switching sets the signed-in user's open_eid, while an empty eid is refused and leaves
        // no switch.
        call("switchCompany", "{\"eid\": \"e2\"}");
        assertEquals("e2", Me.get().open_eid);
        assertEquals("false", call("switchCompany", "{\"eid\": \"\"}").getString("success"));
    }

    @Test
    public void joinBandCallbackSwitchesToTheJoinedCompanyAndCloses() throws Exception {
        // A successful join switches to the eId taken from the result's data and then finishes the
        // web screen.
        call("joinBandCallback", "{\"success\": true, \"data\": {\"eId\": \"e3\"}}");
        assertEquals("e3", Me.get().open_eid);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void wxPayAnswersUnpaidWithoutWeChat() throws Exception {
        call("wxPay", "{\"partnerId\": \"1\", \"prepayId\": \"2\"}");
        // The unpaid answer is posted to the main looper, so it is read only after idling.
        shadowOf(Looper.getMainLooper()).idle();
        JSONObject answer = PageCalls.answer(activity);
        assertEquals("false", answer.getString("success"));
        assertEquals(40101, answer.getInt("errorCode"));
    }

    @Test
    public void simulateWebViewClickTapsThePage() throws Exception {
        WebView webView = PageCalls.findWebView(activity.getWindow().getDecorView());
        List<Integer> actions = new ArrayList<>();
        // Recording each touch action on the web view shows the synthetic tap as a down followed
        // by an up.
        webView.setOnTouchListener((v, event) -> actions.add(event.getAction()));
        assertEquals("true", call("simulateWebViewClick", "{\"x\": 10, \"y\": 20}").getString("success"));
        // The touch events are posted to the main looper, so 200 ms of looper time is run before
        // the actions are compared.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(List.of(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP), actions);
        // Both coordinates are needed, so a call with only x is refused.
        assertEquals("no x or y", call("simulateWebViewClick", "{\"x\": 10}").getString("error"));
    }

    @Test
    public void dateTimePickerAnswersThePickedDateAndTimeOrNullWhenDismissed() throws Exception {
        // The call answers nothing at once; the picked value is answered when the dialog closes.
        assertEquals(null, call("dateTimePicker", "{\"type\": 0, \"minuteStep\": 5}"));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        android.widget.DatePicker date = find(dialog.getWindow().getDecorView(), android.widget.DatePicker.class);
        TimePicker time = find(dialog.getWindow().getDecorView(), TimePicker.class);
        // Months are zero-based here, so month index 2 shows as 03 in the answer.
        date.updateDate(2026, 2, 5);
        time.setHour(9);
        // With a minuteStep of 5, minute 37 is answered as 35.
        time.setMinute(37);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("2026-03-05 09:35", PageCalls.answer(activity).getJSONObject("data").getString("dateTime"));
        // Dismissing this dialog without pressing OK answers null data rather than an error.
        call("dateTimePicker", "{\"type\": 1}");
        ShadowDialog.getLatestDialog().dismiss();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(PageCalls.answer(activity).isNull("data"));
    }

    @Test
    public void screenShareShowsTheWaysAndAnswersTheShareOrTheCancel() throws Exception {
        call("screenShare", "{\"shareWay\": \"weibo\"}");
        // The share result arrives as this broadcast, and isSuccess true is answered as success.
        activity.sendBroadcast(new Intent("com.galvonex.share.invitejoingroup").putExtra("isSuccess", true));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("true", PageCalls.answer(activity).getString("success"));
        call("screenShare", "{\"shareWay\": \"weibo\"}");
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        ArrayList<View> cancel = new ArrayList<>();
        // The cancel button is found by its text in the share dialog; pressing it answers error
        // code 1.
        dialog.findViewsWithText(cancel, activity.getString(R.string.cancel), View.FIND_VIEWS_WITH_TEXT);
        cancel.get(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, PageCalls.answer(activity).getInt("errorCode"));
    }

    @Test
    public void scanQRCodeAnswersTheScannedText() throws Exception {
        call("scanQRCode", "{\"needResult\": 1}");
        Intent scanner = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(CameraFetureBizActivity.class.getName(), scanner.getComponent().getClassName());
        // The scanner's result extra qrcode_string_data reaches the page as qrcode_str.
        shadowOf(activity).receiveResult(scanner, Activity.RESULT_OK, new Intent().putExtra("qrcode_string_data", "T-1"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("T-1", PageCalls.answer(activity).getJSONObject("data").getString("qrcode_str"));
    }

    /** The rename opens on the user's company, is kept at the server and on the device, and a later call's result reaches only that call. */
    @Test
    public void companyRenameAnswersTheNewName() throws Exception {
        // The app server backs the save of the new name, and the user's current company name is
        // kept on it.
        AppServer.start();
        AppServer.get().persons.put("hana", new JSONObject().put("name", "Hana").put("companyName", "Acme Ltd"));
        TestUsers.signInApp("hana");
        // Sending with the callback id r1 lets answerCount check later that this call got exactly
        // one answer.
        PageCalls.send(activity, "companyRename", "{}", "r1");
        shadowOf(Looper.getMainLooper()).idle();
        Intent rename = shadowOf(activity).getNextStartedActivityForResult().intent;
        // The rename screen is built from the intent the web screen started, so it gets whatever
        // extras the call put on it.
        SetNavorgNameActivity screen = Robolectric.buildActivity(SetNavorgNameActivity.class, rename).setup().get();
        EditText name = screen.findViewById(R.id.set_org_name_input);
        // The input starts filled with the signed-in user's company name.
        assertEquals("Acme Ltd", name.getText().toString());
        name.setText("North Co");
        screen.findViewById(R.id.set_org_name_save).performClick();
        // Saving goes through the server, so the test waits until the rename screen finishes
        // before reading its result.
        TestUsers.await(screen::isFinishing);
        // The rename screen's own result code and intent are handed back to the web screen as its
        // activity result.
        shadowOf(activity).receiveResult(rename, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("North Co", PageCalls.answer(activity).getJSONObject("data").getString("name"));
        assertEquals("North Co", AppServer.get().person("hana").getString("companyName"));
        // The new name is also kept in the user record stored on the device.
        assertEquals("North Co", new JSONObject(UserPrefs.getMe()).getString("companyName"));

        // One second of looper time passes before the second rename is sent.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        PageCalls.send(activity, "companyRename", "{}", "r2");
        shadowOf(Looper.getMainLooper()).idle();
        // Cancelling the second rename must answer r2 only, so r1 stays at one answer.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, PageCalls.answerCount("r1"));
        assertEquals(1, PageCalls.answerCount("r2"));
    }

    /** A pick left is answered once as cancelled, and gets no answer of the next pick. */
    @Test
    public void selectCloudhubContactAnswersTheTickedColleagues() throws Exception {
        PersonDetail person = new PersonDetail();
        person.id = "u8";
        person.oid = "o8";
        person.name = "Cy";
        PersonDao.getInstance().savePersons(Collections.singletonList(person), false);
        PageCalls.send(activity, "selectCloudhubContact", "{}", "c1");
        shadowOf(Looper.getMainLooper()).idle();
        // Leaving the pick screen with RESULT_CANCELED answers the call with the error Cancelled.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Cancelled", PageCalls.answer(activity).getString("error"));
        assertEquals(1, PageCalls.answerCount("c1"));
        // One second of looper time passes before the second pick is sent.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        PageCalls.send(activity, "selectCloudhubContact", "{}", "c2");
        shadowOf(Looper.getMainLooper()).idle();
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        CloudHubContactActivity screen = Robolectric.buildActivity(CloudHubContactActivity.class, pick).setup().get();
        ListView list = screen.findViewById(R.id.cloudhub_contact_list);
        for (int i = 0; i < list.getCount(); i++) {
            // Only the row whose item equals the saved person's name is ticked, and every other
            // row is unticked.
            list.setItemChecked(i, "Cy".equals(list.getItemAtPosition(i)));
        }
        screen.findViewById(R.id.cloudhub_contact_confirm).performClick();
        shadowOf(activity).receiveResult(pick, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
        // The ticked colleague is answered with the saved person's oid as openId.
        JSONObject contact = PageCalls.answer(activity).getJSONObject("data").getJSONArray("contacts").getJSONObject(0);
        assertEquals("o8", contact.getString("openId"));
        // The second pick's answer does not reach c1, which still has exactly one answer.
        assertEquals(1, PageCalls.answerCount("c1"));
    }

    /**
     * Searches the view tree depth first and returns the first view of the type, the root
     * included, or null when none matches.
     */
    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void voiceRecognizeAnswersTheRecognisedTextOrThatTheMicrophoneIsNotAllowed() throws Exception {
        // Without the record-audio permission the call is answered at once with error code 100.
        assertEquals(100, call("voiceRecognize", "{}").getInt("errorCode"));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        call("voiceRecognize", "{}");
        Bundle results = new Bundle();
        results.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, new ArrayList<>(List.of("hello")));
        // The recognizer's results are fed in through its shadow, and the recognised string is
        // answered as text.
        shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer()).triggerOnResults(results);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("hello", PageCalls.answer(activity).getJSONObject("data").getString("text"));
    }

    @Test
    public void recordEditerRecordsIntoAFileOfTheCall() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        call("recordEditer", "{\"duration\": \"1\"}");
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        ArrayList<View> record = new ArrayList<>();
        dialog.findViewsWithText(record, activity.getString(R.string.record_start), View.FIND_VIEWS_WITH_TEXT);
        record.get(0).performClick();
        // Advancing 61 seconds of looper time after pressing start ends the recording and sends
        // its answer.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        JSONObject data = PageCalls.answer(activity).getJSONObject("data");
        assertEquals("amr", data.getString("format"));
        // The local id ends with cb.amr, which ties the recorded file to the call.
        assertTrue(data.getString("localId").endsWith("cb.amr"));
    }
}
