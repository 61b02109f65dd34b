/*
 * Drives ChatActivity against the in-process server for group "team". setUp signs in ann through
 * the app and bob directly, keeping bob's token for raw HTTP sends. It also resets ann's
 * collections, recreates the group with three participants, empties both the device cache and the
 * server's messages for the group, and loads one message from bob as the history. open builds the
 * activity and waits until the chat wrapper holds a message, while lastRow lays the list out and
 * reads a text view from its newest row. Most tests act through the screen and then check what the
 * server stored; finishLoads lets pending history loads end after each test.
 */
package com.galvonex.im.chat.ui;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galvonex.group.at.AtMemberActivity;
import com.galvonex.im.group.setting.ui.GroupSettingActivity;
import com.melvenix.android.dao.XTMessageDataHelper;
import com.ten.cyzj.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import appserver.AppServer;
import appserver.TestUsers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The chat screen as the route cloudhub://chat/activity opens it, against the server replacement. */
@RunWith(RobolectricTestRunner.class)
public class ChatActivityTest {

    private String ann;
    private String bob;
    /**
     * Authenticates the raw HTTP send in showsAMessageSentWhileOpen as bob, so that message
     * doesn't come from the app itself.
     */
    private String bobToken;

    /** Lets this test's history loads finish here, not in the next test after the app is gone. */
    @After
    public void finishLoads() throws Exception {
        TestUsers.finishChatLoads();
    }

    @Before
    public void setUp() throws Exception {
        ann = TestUsers.signInApp("ann").getString("id");
        JSONObject bobUser = TestUsers.signIn("bob");
        bob = bobUser.getString("id");
        bobToken = bobUser.getString("token");
        // Clears ann's collections so the wait in collectsTheSelectedMessage passes only on a
        // newly made collection.
        AppServer.get().chat.collections.remove(ann);
        AppServer.get().chat.addGroup("team", 2, ann, bob, "p-cy");
        // With the old server messages gone, m1 below is the group's whole history; tests count on
        // a size of 1 before anything is sent.
        AppServer.get().chat.messages.remove("team");
        // Messages an earlier test kept on the device would show beside the server's history.
        for (com.dornemex.eas.eclite.model.RecMessageItem kept : com.dornemex.eas.eclite.cache.MsgCacheItem.loadGroup("team")) {
            com.dornemex.eas.eclite.cache.MsgCacheItem.delete("team", kept);
        }
        // m1 from bob is the row that opensWithTheHistory, deletesTheSelectedMessages and
        // collectsTheSelectedMessage act on.
        AppServer.get().load(new JSONObject().put("chatMessages", new JSONObject().put("team", new org.json.JSONArray()
                .put(new JSONObject().put("msgId", "m1").put("groupId", "team").put("fromUserId", bob).put("msgType", 2)
                        .put("content", "Morning all").put("sendTime", "2026-12-15 09:00:00.000")))));
    }

    private static ChatActivity open() throws InterruptedException {
        ActivityController<ChatActivity> controller = Robolectric.buildActivity(ChatActivity.class,
                new Intent().putExtra("groupId", "team")).setup();
        ChatActivity chat = controller.get();
        // chatWrapper is set up and filled after setup returns; a count above zero means the
        // history has arrived.
        TestUsers.await(() -> chat.chatWrapper != null && chat.chatWrapper.getTotalCount() > 0);
        return chat;
    }

    private static String lastRow(ChatActivity chat) {
        return lastRow(chat, R.id.chat_row_content);
    }

    private static String lastRow(ChatActivity chat, int textId) {
        RecyclerView list = chat.findViewById(R.id.recyclerView);
        // An exact 480 by 4000 measure and layout make the layout manager bind the rows;
        // findViewByPosition returns null for rows that are not laid out.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        View row = list.getLayoutManager().findViewByPosition(list.getAdapter().getItemCount() - 1);
        return ((TextView) row.findViewById(textId)).getText().toString();
    }

    /** Opening the group shows its history from the server. */
    @Test
    public void opensWithTheHistory() throws Exception {
        ChatActivity chat = open();
        assertEquals("Morning all", lastRow(chat));
    }

    /**
     * Typed text goes to the server and shows as the newest row, scrolled into view on a chat whose
     * rows fill the screen; the input is cleared.
     */
    @Test
    public void sendsText() throws Exception {
        List<JSONObject> kept = AppServer.get().chat.messages.get("team");
        // Adds m2 to m20, 19 more messages for 20 in all, enough to overflow the 400-pixel list
        // height used below.
        for (int i = 2; i <= 20; i++) {
            kept.add(new JSONObject().put("msgId", "m" + i).put("groupId", "team").put("fromUserId", bob).put("msgType", 2)
                    .put("content", "Note " + i).put("sendTime", String.format("2026-12-15 09:%02d:00.000", i)));
        }
        ChatActivity chat = open();
        RecyclerView list = chat.findViewById(R.id.recyclerView);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 400);
        EditText input = chat.findViewById(R.id.chat_bottom_edit_input);
        input.setText("Hello team");
        chat.findViewById(R.id.chat_bottom_btn_send).performClick();
        // The sent message is the 21st the server keeps, at index 20.
        TestUsers.await(() -> kept.size() == 21);
        assertEquals("Hello team", kept.get(20).getString("content"));
        assertEquals(ann, kept.get(20).getString("fromUserId"));
        // Laid out again after sending, so the last visible position shows whether the list
        // scrolled to the new row.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 400);
        assertEquals(list.getAdapter().getItemCount() - 1,
                ((androidx.recyclerview.widget.LinearLayoutManager) list.getLayoutManager()).findLastVisibleItemPosition());
        assertEquals("Hello team", lastRow(chat));
        assertEquals("", input.getText().toString());
    }

    /** Text over 2000 characters is refused with a toast and nothing goes out. */
    @Test
    public void refusesTextOver2000Characters() throws Exception {
        ChatActivity chat = open();
        EditText input = chat.findViewById(R.id.chat_bottom_edit_input);
        // A zero-filled char array of 2001 turned into 'a's gives one character over the limit.
        input.setText(new String(new char[2001]).replace('\0', 'a'));
        chat.findViewById(R.id.chat_bottom_btn_send).performClick();
        // Runs the main looper so the toast posted by the send click is shown.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(chat.getString(R.string.single_text_cannot_exceed_2000_chars), ShadowToast.getTextOfLatestToast());
        // The server still holds only m1, so nothing went out.
        assertEquals(1, AppServer.get().chat.messages.get("team").size());
    }

    /** A long press offers the message's actions; withdrawing one's own turns it into its notice at the server. */
    @Test
    public void withdrawsThroughTheMessageActions() throws Exception {
        ChatActivity chat = open();
        ((EditText) chat.findViewById(R.id.chat_bottom_edit_input)).setText("oops");
        chat.findViewById(R.id.chat_bottom_btn_send).performClick();
        List<JSONObject> kept = AppServer.get().chat.messages.get("team");
        // Waits first for the server to store the message, then for the wrapper's newest message
        // to carry the server's msgId, so the long press acts on the stored copy.
        TestUsers.await(() -> kept.size() == 2);
        TestUsers.await(() -> chat.chatWrapper.getLastMessage().msgId.equals(kept.get(1).optString("msgId")));
        // Called only for its layout, so the newest row can be found below.
        lastRow(chat);
        RecyclerView list = chat.findViewById(R.id.recyclerView);
        list.getLayoutManager().findViewByPosition(list.getAdapter().getItemCount() - 1).performLongClick();
        android.app.AlertDialog actions = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        android.widget.ListView items = actions.getListView();
        int withdraw = -1;
        // Finds the withdraw action by its label; if the label is missing, withdraw stays -1.
        for (int i = 0; i < items.getAdapter().getCount(); i++) {
            if (chat.getString(R.string.chat_action_withdraw).equals(items.getAdapter().getItem(i).toString())) {
                withdraw = i;
            }
        }
        shadowOf(items).performItemClick(withdraw);
        // Withdrawal rewrites the server's copy in place, to type 0 with the ext_496 string as
        // content.
        TestUsers.await(() -> kept.get(1).optInt("msgType") == 0);
        assertEquals(0, kept.get(1).getInt("msgType"));
        assertEquals(chat.getString(R.string.ext_496), kept.get(1).getString("content"));
    }

    /** What is left typed is the chat's draft when it goes, and comes back when it opens again. */
    @Test
    public void keepsTheDraft() throws Exception {
        // Built directly rather than through open, because the test must pause, stop and destroy
        // the activity itself.
        ActivityController<ChatActivity> controller = Robolectric.buildActivity(ChatActivity.class,
                new Intent().putExtra("groupId", "team")).setup();
        TestUsers.await(() -> controller.get().chatWrapper != null);
        ((EditText) controller.get().findViewById(R.id.chat_bottom_edit_input)).setText("see you at");
        controller.pause().stop().destroy();
        // Closing the screen stores the typed text as the group's draft; the test polls until it
        // is there.
        TestUsers.await(() -> "see you at".equals(XTMessageDataHelper.getDraft(null, "team", null)));
        ChatActivity again = open();
        // The restored text may reach the input after open returns, so it is awaited.
        TestUsers.await(() -> "see you at".equals(((EditText) again.findViewById(R.id.chat_bottom_edit_input)).getText().toString()));
        assertEquals("see you at", ((EditText) again.findViewById(R.id.chat_bottom_edit_input)).getText().toString());
    }

    /** The title's right button opens the group's settings. */
    @Test
    public void opensTheGroupSettings() throws Exception {
        ChatActivity chat = open();
        chat.findViewById(R.id.titlebar_btn_right).performClick();
        assertEquals(GroupSettingActivity.class.getName(), shadowOf(chat).getNextStartedActivity().getComponent().getClassName());
    }

    /** The group apps come from the server into the function panel; tapping one runs it (here the member picker). */
    @Test
    public void opensAGroupApp() throws Exception {
        // Keyed by "2", the same value setUp passes as the second argument of addGroup; the app's
        // appUrl is what runs when it is tapped.
        AppServer.get().chat.groupApps.put("2", new JSONObject().put("apps", new org.json.JSONArray()
                .put(new JSONObject().put("appName", "Mention").put("iconUrl", "").put("appUrl", "cloudhub://atapp"))));
        ChatActivity chat = open();
        android.view.ViewGroup panel = chat.findViewById(R.id.session_function_item_layout);
        TestUsers.await(() -> "Mention".equals(cellText(panel)));
        assertEquals("Mention", cellText(panel));
        // The panel's first child is the GridView of apps; tapping item 0 must start
        // AtMemberActivity with the chat's groupId.
        shadowOf((android.widget.GridView) panel.getChildAt(0)).performItemClick(0);
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(chat).getNextStartedActivity();
        assertEquals(AtMemberActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("team", started.getStringExtra("groupId"));
    }

    /** In multi-select, the checked messages are deleted for the user: gone from the list and from their fetch. */
    @Test
    public void deletesTheSelectedMessages() throws Exception {
        ChatActivity chat = open();
        lastRow(chat);
        RecyclerView list = chat.findViewById(R.id.recyclerView);
        // Enters multi-select with the newest message, m1, checked; the assertion confirms exactly
        // one is selected.
        chat.toggleMultiSelect(chat.chatWrapper.getLastMessage(), false);
        assertEquals(1, chat.chatWrapper.getSelectedMessages().size());
        chat.findViewById(R.id.delete_msg).performClick();
        // m1 was the only message, so deleting it leaves the wrapper and the adapter empty.
        TestUsers.await(() -> chat.chatWrapper.getTotalCount() == 0);
        assertEquals(0, chat.chatWrapper.getTotalCount());
        assertEquals(0, list.getAdapter().getItemCount());
    }

    /** A picture picked in the media picker is uploaded, and its message names the stored file. */
    @Test
    public void sendsAPickedPicture() throws Exception {
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        ChatActivity chat = open();
        chat.findViewById(R.id.chat_bottom_btn_pic).performClick();
        Intent pick = shadowOf(chat).getNextStartedActivity();
        // A real 40 by 30 PNG in the app's files directory gives the upload actual bytes.
        java.io.File png = new java.io.File(chat.getFilesDir(), "photo.png");
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(png)) {
            android.graphics.Bitmap.createBitmap(40, 30, android.graphics.Bitmap.Config.ARGB_8888).compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
        com.galvonex.mediapicker.bean.PictureFile picked = new com.galvonex.mediapicker.bean.PictureFile();
        picked.setPath(png.getPath());
        // The picker's result carries an ArrayList of PictureFile under EXTRA_MEDIA_PICK_DATA,
        // each holding a path.
        shadowOf(chat).receiveResult(pick, android.app.Activity.RESULT_OK,
                new Intent().putExtra("EXTRA_MEDIA_PICK_DATA", new java.util.ArrayList<>(java.util.Collections.singletonList(picked))));
        List<JSONObject> kept = AppServer.get().chat.messages.get("team");
        TestUsers.await(() -> kept.size() == 2);
        // The stored message must have type 4, and its param's fileId must name a file the
        // server's attend store holds.
        assertEquals(4, kept.get(1).getInt("msgType"));
        assertTrue(AppServer.get().attend.files.containsKey(new JSONObject(kept.get(1).getString("param")).getString("fileId")));
    }

    /** What another member sends while the chat is open comes in through the push connection. */
    @Test
    public void showsAMessageSentWhileOpen() throws Exception {
        ChatActivity chat = open();
        // AppServer.start() gives the base address; a post made as bob outside the app can reach
        // the open chat only through the push connection.
        java.net.HttpURLConnection send = (java.net.HttpURLConnection) new java.net.URL(AppServer.start() + "/xuntong/ecLite/convers/send.action").openConnection();
        send.setDoOutput(true);
        send.setRequestProperty("Content-Type", "application/json");
        send.setRequestProperty("token", bobToken);
        send.getOutputStream().write(new JSONObject().put("groupId", "team").put("msgType", 2).put("content", "Lunch?").toString().getBytes("UTF-8"));
        // Reading the response completes the request.
        send.getInputStream().close();
        TestUsers.await(() -> chat.chatWrapper.getTotalCount() == 2);
        assertEquals("Lunch?", lastRow(chat));
    }

    /** A sender that the cache doesn't hold is named as the device keeps them. */
    @Test
    public void namesASenderKeptOnTheDevice() throws Exception {
        // Dee is saved only on the device and is not among the server's contacts, so the row's
        // name can only come from the device.
        com.dornemex.eas.eclite.model.PersonDetail dee = new com.dornemex.eas.eclite.model.PersonDetail();
        dee.id = "p-dee";
        dee.name = "Dee Park";
        com.melvenix.android.dao.PersonDao.getInstance().savePersons(java.util.Collections.singletonList(dee), false);
        AppServer.get().chat.messages.get("team").add(new JSONObject().put("msgId", "m2").put("groupId", "team")
                .put("fromUserId", "p-dee").put("msgType", 2).put("content", "Hi").put("sendTime", "2026-12-15 09:01:00.000"));
        ChatActivity chat = open();
        TestUsers.await(() -> chat.chatWrapper.getTotalCount() == 2);
        assertEquals("Dee Park", lastRow(chat, R.id.chat_row_name));
    }

    /** The selected message is collected for the user at the server. */
    @Test
    public void collectsTheSelectedMessage() throws Exception {
        ChatActivity chat = open();
        lastRow(chat);
        chat.toggleMultiSelect(chat.chatWrapper.getLastMessage(), false);
        chat.findViewById(R.id.collection_msg).performClick();
        TestUsers.await(() -> AppServer.get().chat.collections.containsKey(ann));
        // The collection keeps a list of items, each with msgIds; the first id of the first item
        // must be m1.
        assertEquals("m1", AppServer.get().chat.collections.get(ann).getJSONArray("items").getJSONObject(0).getJSONArray("msgIds").getString(0));
    }

    /** Holding the voice button records; letting go after a second sends the recording as a voice message. */
    @Test
    public void sendsAVoiceMessage() throws Exception {
        // Grants RECORD_AUDIO so the press can start a recording.
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.RECORD_AUDIO);
        ChatActivity chat = open();
        View voice = chat.findViewById(R.id.chat_bottom_btn_voice_send);
        // The press starts recording; for 1.5 real seconds the loop sleeps and runs the main
        // looper, so queued work keeps running and the recording lasts over a second.
        voice.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 10, 10, 0));
        long until = System.currentTimeMillis() + 1500;
        while (System.currentTimeMillis() < until) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Releasing the button sends the recording; the test expects type 3, a msgLen of at least
        // 1 and an uploaded file.
        voice.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_UP, 10, 10, 0));
        List<JSONObject> kept = AppServer.get().chat.messages.get("team");
        TestUsers.await(() -> kept.size() == 2);
        assertEquals(3, kept.get(1).getInt("msgType"));
        assertTrue(kept.get(1).getInt("msgLen") >= 1);
        assertTrue(AppServer.get().attend.files.containsKey(new JSONObject(kept.get(1).getString("param")).getString("fileId")));
    }

    /** A public account's chat shows its menu; a menu entry opens its address. */
    @Test
    public void opensAPublicAccountMenuEntry() throws Exception {
        // A public account with a one-entry menu; the entry's "android" value is what a tap must
        // open.
        AppServer.get().chat.publicAccounts.put("XT-news", new JSONObject().put("id", "XT-news").put("name", "News")
                .put("menu", new org.json.JSONArray().put(new JSONObject().put("id", "1").put("name", "Today")
                        .put("android", "https://news.example/today?from=menu"))));
        // Opened by userId rather than groupId, and not through open, which would wait for
        // messages this chat doesn't have.
        ActivityController<ChatActivity> controller = Robolectric.buildActivity(ChatActivity.class,
                new Intent().putExtra("userId", "XT-news")).setup();
        android.view.ViewGroup menu = controller.get().findViewById(R.id.chat_bottom_ll_mainMenu);
        TestUsers.await(() -> menu.getChildCount() == 1);
        assertEquals("Today", ((TextView) menu.findViewById(R.id.menuBtn)).getText().toString());
        menu.findViewById(R.id.menuBtnLayout).performClick();
        // The started intent's data must equal the entry's "android" value.
        assertEquals("https://news.example/today?from=menu", shadowOf(controller.get()).getNextStartedActivity().getDataString());
    }

    /** A card's row refreshes its message from the newer card kept on the device, through the chat's card callback. */
    @Test
    public void aCardRowTakesTheNewerCard() throws Exception {
        // Card template whose %s is filled with the text of its single block.
        String card = "{\"type\":\"AdaptiveCard\",\"version\":\"1.0\",\"body\":[{\"type\":\"TextBlock\",\"text\":\"%s\"}]}";
        // The device holds card c1 saying "Approved" with update time 2000, newer than the 1000
        // carried in message m2.
        com.dornemex.eas.eclite.cache.CardMsgStore.updateCardJson("c1", String.format(card, "Approved"), 2000, true);
        AppServer.get().chat.messages.get("team").add(new JSONObject().put("msgId", "m2").put("groupId", "team").put("fromUserId", bob)
                .put("msgType", 25).put("content", "").put("sendTime", "2026-12-15 09:01:00.000")
                .put("param", new JSONObject().put("cardId", "c1").put("cardJson", String.format(card, "Pending")).put("updateTime", 1000).toString()));
        ChatActivity chat = open();
        TestUsers.await(() -> chat.chatWrapper.getTotalCount() == 2);
        RecyclerView list = chat.findViewById(R.id.recyclerView);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        com.galvonex.im.chat.entity.InteractiveCardMsgEntity shown = (com.galvonex.im.chat.entity.InteractiveCardMsgEntity) chat.chatWrapper.getLastMessage();
        // The newer card replaces the message's card after binding, so the test polls until it
        // does.
        TestUsers.await(() -> shown.getCardJson().contains("Approved"));
        assertEquals(String.format(card, "Approved"), shown.getCardJson());
        assertEquals(2000, shown.getCardJsonUpdateTime());
    }

    /**
     * Two selected messages go as one merged record to the person picked: the server keeps the
     * record, and the message that reaches the person names it.
     */
    @Test
    public void mergeForwardsTheSelectedMessages() throws Exception {
        com.dornemex.eas.eclite.model.PersonDetail dee = new com.dornemex.eas.eclite.model.PersonDetail();
        dee.id = "p-dee";
        dee.name = "Dee Park";
        // Saving Dee on the device makes "Dee Park" a choice in the picker.
        com.melvenix.android.dao.PersonDao.getInstance().savePersons(java.util.Collections.singletonList(dee), false);
        AppServer.get().chat.messages.get("team").add(new JSONObject().put("msgId", "m2").put("groupId", "team")
                .put("fromUserId", bob).put("msgType", 2).put("content", "Lunch?").put("sendTime", "2026-12-15 09:01:00.000"));
        // Cleared so that the only merge found later is this test's own.
        AppServer.get().chatMerges.merges.clear();
        ChatActivity chat = open();
        TestUsers.await(() -> chat.chatWrapper.getTotalCount() == 2);
        lastRow(chat);
        // Multi-select starts with m2 checked; row 0, m1, is checked through its box below, so two
        // messages are selected.
        chat.toggleMultiSelect(chat.chatWrapper.getLastMessage(), false);
        RecyclerView list = chat.findViewById(R.id.recyclerView);
        list.layout(0, 0, 480, 4000);
        ((android.widget.CheckBox) list.getLayoutManager().findViewByPosition(0).findViewById(R.id.chat_row_check)).setChecked(true);
        chat.findViewById(R.id.merge_msg).performClick();

        org.robolectric.shadows.ShadowActivity.IntentForResult request = shadowOf(chat).getNextStartedActivityForResult();
        picker.GroupMemberPicker picker = Robolectric.buildActivity(picker.GroupMemberPicker.class, request.intent).setup().get();
        android.widget.ListView people = picker.findViewById(R.id.group_member_picker_list);
        for (int i = 0; i < people.getCount(); i++) {
            // Checks Dee Park and unchecks every other row.
            people.setItemChecked(i, "Dee Park".equals(people.getItemAtPosition(i)));
        }
        picker.findViewById(R.id.group_member_picker_confirm).performClick();
        shadowOf(chat).receiveResult(request.intent, android.app.Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        // The forward dialog's confirm sends the merge.
        ShadowDialog.getLatestDialog().findViewById(R.id.forward_dialog_confirm).performClick();

        TestUsers.await(() -> !AppServer.get().chatMerges.merges.isEmpty());
        String mergeId = AppServer.get().chatMerges.merges.keySet().iterator().next();
        JSONObject merge = AppServer.get().chatMerges.merges.get(mergeId);
        assertEquals("team", merge.getString("groupId"));
        assertEquals(2, merge.getJSONArray("msgIds").length());
        JSONObject sent = null;
        // Searches every chat's messages because the person's chat id is not known here; the last
        // message whose param mentions the merge id wins, and if there is none, sent stays null
        // and getInt throws.
        for (List<JSONObject> kept : AppServer.get().chat.messages.values()) {
            for (JSONObject message : kept) {
                sent = message.optString("param").contains(mergeId) ? message : sent;
            }
        }
        // The forwarded message must have type 16, and its param's content must include the text
        // of m2.
        assertEquals(16, sent.getInt("msgType"));
        assertTrue(merge.getJSONArray("msgIds").toString().contains("\"m2\""));
        assertTrue(new JSONObject(sent.getString("param")).getString("content").contains("Lunch?"));
        AppServer.get().chatMerges.merges.clear();
    }

    private static String cellText(android.view.ViewGroup panel) {
        android.widget.GridView grid = (android.widget.GridView) panel.getChildAt(0);
        // Returns null until the grid has an adapter with at least one item, so the polling in
        // opensAGroupApp can call this before the apps load.
        if (grid == null || grid.getAdapter() == null || grid.getAdapter().getCount() == 0) {
            return null;
        }
        android.view.ViewGroup cell = (android.view.ViewGroup) grid.getAdapter().getView(0, null, grid);
        // The app's label is the second child of the first cell.
        return ((TextView) cell.getChildAt(1)).getText().toString();
    }
}
