/*
 * Runs chat sending and fetching end to end against an in-process AppServer. setUp starts the
 * server, adds two users and a group of type 2 holding both, clears that group's stored messages
 * and subscribes to SendMsgEvent on the EventBus; tearDown unsubscribes. signIn logs in and stores
 * the token in NetManager and the person id in Me, so each following request acts as that user.
 * Messages go out through ChatMsgQueue, and each one's outcome arrives as a SendMsgEvent. Fetches
 * go through ChatMsgSender's callback, and the tests wait for either with await.
 */
package sender;

import android.os.Looper;

import com.dornemex.eas.eclite.cache.MsgCacheItem;
import com.dornemex.eas.eclite.message.DeleteMsgRequest;
import com.dornemex.eas.eclite.message.DeleteMsgResponse;
import com.dornemex.eas.eclite.message.GroupInfoRequest;
import com.dornemex.eas.eclite.message.GroupInfoResponse;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.RecMessageItem;
import com.dornemex.eas.eclite.model.SendMessageItem;
import com.dornemex.eas.eclite.support.net.NetClient;
import com.dornemex.eas.eclite.support.net.NetClient2;
import com.galvonex.account.login.request.LoginRequest;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.request.GetAtMeMsgOfGroupRequest;
import com.galvonex.request.JSONRequest;
import com.melvenix.android.dao.XTMessageDataHelper;
import com.squareup.otto.Subscribe;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import appserver.AppServer;
import common.EventBus;
import imevent.SendMsgEvent;
import publicaccount.PublicAccountResponse;
import publicaccount.PublicAccountsInfoRequest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class ChatMsgQueueTest {

    /**
     * Filled by the EventBus. Tests read events by position, relying on them arriving in the order
     * the messages were queued.
     */
    private final List<SendMsgEvent> events = new ArrayList<>();
    private final Object subscriber = new Object() {
        @Subscribe
        public void onSent(SendMsgEvent event) {
            events.add(event);
        }
    };
    private String ann, bob;

    @Before
    public void setUp() throws Exception {
        AppServer.start();
        AppServer.get().addUser("ann", "pw");
        AppServer.get().addUser("bob", "pw");
        ann = AppServer.get().personId("ann");
        bob = AppServer.get().personId("bob");
        AppServer.get().chat.addGroup("team", 2, ann, bob);
        // The group's messages are removed after it is added so each test starts with an empty
        // conversation on the server.
        AppServer.get().chat.messages.remove("team");
        EventBus.getInstance().register(subscriber);
    }

    @After
    public void tearDown() {
        EventBus.getInstance().unregister(subscriber);
    }

    private static void signIn(String user) {
        // performRequest answers synchronously. Its result carries the token, the token secret and
        // the person id.
        JSONObject data = NetManager.getInstance().performRequest(new LoginRequest(user, "pw", null)).getResult();
        NetManager.getInstance().setTokenWithSecret(data.optString("token"), data.optString("tokenSecret"));
        // Me's id is set as well, since the client code reads it to know whose messages are its
        // own.
        Me.get().id = data.optString("id");
    }

    /**
     * Polls up to 200 times at 20 ms, about four seconds, idling the main looper each round so
     * posted callbacks get to run. The final assertion fails the test if the condition never came
     * true.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    private static SendMessageItem text(String groupId, String content) {
        SendMessageItem item = new SendMessageItem();
        item.groupId = groupId;
        item.msgType = 2;
        item.content = content;
        // The built item has a local msgId before sending. Later tests look up the cached copy by
        // that id and expect a resend to keep it.
        return SendMessageItem.buildSendMessageItemParam(item, false, true);
    }

    /** What one member sends, the other fetches: newest page first, then only what follows. */
    @Test
    public void aSentTextReachesTheOtherMemberInOrder() throws Exception {
        signIn("ann");
        // 22 messages, two more than one page. The newest page below therefore starts at "hello 3"
        // (22 - 20 + 1) and ends at "hello 22".
        for (int i = 1; i <= 22; i++) {
            ChatMsgQueue.getInstance().add(text("team", "hello " + i));
        }
        await(() -> events.size() == 22);
        SendMsgEvent last = events.get(21);
        assertTrue(last.getResponse().isOk());
        assertEquals("hello 22", last.getResponse().getSendMessageItem().content);
        // After a successful send, the cached copy is stored under the server's msgId with
        // STATUS_SENT, and nothing is left under the local msgId.
        RecMessageItem kept = MsgCacheItem.loadMsg("team", last.getResponse().getMsgId());
        assertEquals(RecMessageItem.STATUS_SENT, kept.status);
        assertNull(MsgCacheItem.loadMsg("team", last.getResponse().getSendMessageItem().msgId));

        signIn("bob");
        List<Object[]> pages = new ArrayList<>();
        ChatMsgSender sender = new ChatMsgSender("team", null, null, new ChatMsgSender.SendCallback() {
            @Override
            public void onError(int errCode, String errMsg, int requestCode) {
                pages.add(new Object[]{errMsg});
            }

            @Override
            public void onMessages(List<RecMessageItem> messages, String requestId, int requestCode, boolean hasMore, int count) {
                pages.add(new Object[]{messages, requestCode, hasMore});
            }
        });
        // An empty from-id asks for the newest page. The request code 101 comes back in the
        // callback.
        sender.loadMessages("", "r1", 101);
        await(() -> pages.size() == 1);
        @SuppressWarnings("unchecked") List<RecMessageItem> newest = (List<RecMessageItem>) pages.get(0)[0];
        assertEquals(ChatMsgSender.PAGE, newest.size());
        assertEquals("hello 3", newest.get(0).content);
        assertEquals("hello 22", newest.get(19).content);
        // The other member reads the sender's message with direction 0.
        assertEquals(0, newest.get(19).direction);
        assertEquals(101, pages.get(0)[1]);

        signIn("ann");
        ChatMsgQueue.getInstance().add(text("team", "one more"));
        await(() -> events.size() == 23);
        signIn("bob");
        // Fetching from the last msgId seen returns only what came after it: one message, with
        // hasMore false.
        sender.loadMessages(newest.get(19).msgId, "r2", 102);
        await(() -> pages.size() == 2);
        @SuppressWarnings("unchecked") List<RecMessageItem> after = (List<RecMessageItem>) pages.get(1)[0];
        assertEquals(1, after.size());
        assertEquals("one more", after.get(0).content);
        assertFalse((Boolean) pages.get(1)[2]);
        // The device's store ends with all 23 messages of the group, the first 22 plus "one more".
        assertEquals(23, XTMessageDataHelper.getGroupMessages("team").size());
    }

    /**
     * Loads the newest page as the currently signed-in user and waits for it. onError does
     * nothing, so a failed fetch makes await fail.
     */
    private List<RecMessageItem> fetch(String groupId) throws InterruptedException {
        List<List<RecMessageItem>> got = new ArrayList<>();
        new ChatMsgSender(groupId, null, null, new ChatMsgSender.SendCallback() {
            @Override
            public void onError(int errCode, String errMsg, int requestCode) {
            }

            @Override
            public void onMessages(List<RecMessageItem> messages, String requestId, int requestCode, boolean hasMore, int count) {
                got.add(messages);
            }
        }).loadMessages("", "r", 101);
        await(() -> got.size() == 1);
        return got.get(0);
    }

    /** A withdrawn message turns into its notice for all; a deleted one goes for its deleter only. */
    @Test
    public void withdrawAndDelete() throws Exception {
        signIn("ann");
        ChatMsgQueue.getInstance().add(text("team", "oops"));
        ChatMsgQueue.getInstance().add(text("team", "keep"));
        await(() -> events.size() == 2);
        SendMessageItem withdraw = text("team", "Ann withdrew a message");
        // A message of type 9 whose param names the first message's server msgId as the one to
        // withdraw.
        withdraw.msgType = 9;
        withdraw.param = "{\"type\":\"withdrawMsg\",\"withdrawMsgId\":\"" + events.get(0).getResponse().getMsgId() + "\"}";
        ChatMsgQueue.getInstance().add(withdraw);
        await(() -> events.size() == 3);
        assertTrue(events.get(2).getResponse().isOk());

        signIn("bob");
        // The reader sees two messages. The withdrawn one has turned into the notice (msgType 0,
        // carrying the withdraw message's text), and the withdraw message itself doesn't appear
        // separately.
        List<RecMessageItem> seen = fetch("team");
        assertEquals(0, seen.get(0).msgType);
        assertEquals("Ann withdrew a message", seen.get(0).content);
        DeleteMsgRequest delete = new DeleteMsgRequest();
        delete.setGroupId("team");
        delete.setMsgId(seen.get(1).msgId);
        List<DeleteMsgResponse> answers = new ArrayList<>();
        // The delete is sent asynchronously, and its response comes back through the listener.
        NetClient2.send(delete, new DeleteMsgResponse(), answers::add);
        await(() -> answers.size() == 1);
        assertTrue(answers.get(0).isSuccess());
        // After the delete, the deleter sees one message while the sender below still sees both.
        assertEquals(1, fetch("team").size());
        signIn("ann");
        assertEquals(2, fetch("team").size());
    }

    /** A link sent as text is read into its card: the page's title, description and picture. */
    @Test
    public void aLinkIsReadIntoItsCard() throws Exception {
        java.io.File page = java.io.File.createTempFile("page", ".html");
        // The title is padded with spaces, and the card's title comes back trimmed to "Lunch
        // menu".
        java.nio.file.Files.writeString(page.toPath(), "<html><head><title> Lunch menu </title>"
                + "<meta name=\"description\" content=\"Soup and bread\"><meta property=\"og:image\" content=\"http://x/p.png\">"
                + "</head></html>");
        String reply = NetManager.getInstance().performRequest(new JSONRequest("openapi/client/v1/groupassist/rest/parseHtml",
                new JSONObject().put("url", page.toURI().toString()).toString(), null)).getResult();
        JSONObject card = new JSONObject(reply);
        assertEquals("Lunch menu", card.getString("title"));
        assertEquals("Soup and bread", card.getString("description"));
        assertEquals("http://x/p.png", card.getString("image"));
        assertFalse(NetManager.getInstance().performRequest(new JSONRequest("openapi/client/v1/groupassist/rest/parseHtml",
                new JSONObject().put("url", page.toURI() + ".gone").toString(), null)).isSuccess());
    }

    /** A message the server refuses stays on the device as failed, and goes when it is resent. */
    @Test
    public void aRefusedMessageIsKeptAsFailed() throws Exception {
        // The new user isn't a member of the group, so the server refuses the message with error
        // code 1401004.
        AppServer.get().addUser("cy", "pw");
        signIn("cy");
        SendMessageItem item = text("team", "let me in");
        ChatMsgQueue.getInstance().add(item);
        await(() -> events.size() == 1);
        assertFalse(events.get(0).getResponse().isOk());
        assertEquals(1401004, events.get(0).getResponse().getErrorCode());
        // The refused message is kept under its local msgId with STATUS_FAILED.
        RecMessageItem failed = MsgCacheItem.loadMsg("team", item.msgId);
        assertEquals(RecMessageItem.STATUS_FAILED, failed.status);

        // resent once cy is in the group: the same message, now the server's
        AppServer.get().chat.addGroup("team", 2, ann, bob, AppServer.get().personId("cy"));
        // Rebuilt from the failed copy, the message keeps its local msgId, so the resend replaces
        // that entry.
        SendMessageItem again = SendMessageItem.buildSendMessageItemParam(SendMessageItem.changeFromRecMessageItem(failed), true, true);
        assertEquals(item.msgId, again.msgId);
        ChatMsgQueue.getInstance().add(again);
        await(() -> events.size() == 2);
        assertTrue(events.get(1).getResponse().isOk());
        // Once accepted, the entry under the local id is gone and the content sits under the
        // server's msgId.
        assertNull(MsgCacheItem.loadMsg("team", item.msgId));
        assertEquals("let me in", MsgCacheItem.loadMsg("team", events.get(1).getResponse().getMsgId()).content);
    }

    /** A file whose upload fails is kept as failed and its message isn't sent. */
    @Test
    public void aFileThatCantBeUploadedIsKeptAsFailed() throws Exception {
        signIn("ann");
        SendMessageItem item = text("team", "report.pdf");
        item.msgType = 8;
        // A file message whose local path doesn't exist, so the upload fails before anything is
        // sent.
        item.localPath = "/nowhere/report.pdf";
        ChatMsgQueue.getInstance().add(item);
        await(() -> events.size() == 1);
        assertFalse(events.get(0).getResponse().isOk());
        assertEquals(RecMessageItem.STATUS_FAILED, MsgCacheItem.loadMsg("team", item.msgId).status);
        // The server holds no message for the group, so nothing was sent after the failed upload.
        assertTrue(AppServer.get().chat.messages.getOrDefault("team", new ArrayList<>()).isEmpty());
    }

    /** Opening a chat reads the group as it stands (and keeps it), the mentions since the last read, and a public account. */
    @Test
    public void aChatsOpeningReadsGroupMentionsAndPublicAccount() throws Exception {
        signIn("ann");
        ChatMsgQueue.getInstance().add(text("team", "read already"));
        // Only the middle message names the other member in its notifyTo list.
        SendMessageItem mention = text("team", "@bob look");
        mention.param = new JSONObject().put("notifyTo", new org.json.JSONArray().put(bob)).toString();
        ChatMsgQueue.getInstance().add(mention);
        ChatMsgQueue.getInstance().add(text("team", "no mention"));
        await(() -> events.size() == 3);

        signIn("bob");
        GroupInfoRequest info = new GroupInfoRequest();
        info.setGroupId("team");
        GroupInfoResponse group = new GroupInfoResponse();
        // NetClient.send fills the response before returning, so the group is read right away.
        NetClient.send(info, group);
        assertEquals(2, group.getGroup().groupType);
        // The participant list holds only the other member, not the reader.
        assertEquals(java.util.Collections.singletonList(ann), group.getGroup().paticipantIds);
        // After saving, participant ids are read from their own store (getParticipantIds), while
        // the group row itself comes back with null paticipantIds.
        new XTMessageDataHelper(null).saveGroups(java.util.Collections.singletonList(group.getGroup()), true);
        assertEquals(java.util.Collections.singletonList(ann), XTMessageDataHelper.getParticipantIds("team"));
        assertNull(XTMessageDataHelper.queryGroup("team", null, false).paticipantIds);

        List<List<GetAtMeMsgOfGroupRequest.AtMeMessage>> atMe = new ArrayList<>();
        // Asks for mentions since the first message. Only the second message, which notified the
        // reader, comes back; the later one without a mention doesn't.
        NetManager.getInstance().sendRequest(new GetAtMeMsgOfGroupRequest("team", events.get(0).getResponse().getMsgId(),
                new Response.Listener<List<GetAtMeMsgOfGroupRequest.AtMeMessage>>() {
                    @Override
                    protected void onSuccess(List<GetAtMeMsgOfGroupRequest.AtMeMessage> result) {
                        atMe.add(result);
                    }

                    @Override
                    protected void onFail(com.galvonex.networksdk.exception.NetworkException exception) {
                    }
                }));
        await(() -> atMe.size() == 1);
        assertEquals(1, atMe.get(0).size());
        assertEquals(events.get(1).getResponse().getMsgId(), atMe.get(0).get(0).msgId);

        AppServer.get().chat.publicAccounts.put("XT-news", new JSONObject().put("id", "XT-news").put("name", "News"));
        PublicAccountsInfoRequest accounts = new PublicAccountsInfoRequest();
        // One known and one unknown account id. The unknown one is left out, so exactly one
        // account comes back.
        accounts.ids = "[\"XT-news\",\"XT-gone\"]";
        PublicAccountResponse found = new PublicAccountResponse();
        NetClient.send(accounts, found);
        assertEquals(1, found.accounts.size());
        assertEquals("News", found.accounts.get(0).name);
    }
}
