/*
 * Robolectric tests for the picture screens ChatActivity opens: the multi-picture viewer, the
 * animated picture preview, and the sticker panel and editor. setUp creates the group "pics",
 * clears its server and cached messages and loads two picture messages from the app user, p1 and
 * p2, each carrying fileId, name and ext in its param. open waits for the chat to count both, and
 * row measures and lays out the list before each lookup, so it still works after new messages
 * arrive. Sticker tests put the user's sticker list into the server's stickers map before opening
 * the chat, then poll the shared EmotionManager for the stickers it loaded.
 */
package com.galvonex.im.chat.ui;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dornemex.eas.eclite.cache.MsgCacheItem;
import com.dornemex.eas.eclite.model.RecMessageItem;
import com.galvonex.mediapicker.bean.BMediaFile;
import com.galvonex.utils.helper.YzjRemoteUrlAssembler;
import com.melvenix.android.ui.activity.EmotionEditActivity;
import com.melvenix.android.ui.activity.GifPreviewActivity;
import com.melvenix.android.ui.activity.MultiImagesFrameActivity;
import com.ten.cyzj.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;

import appserver.AppServer;
import appserver.TestUsers;
import emotion.EmotionManager;
import preview.ImagePreviewLauncher;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The picture viewer, the animated picture and the user's stickers, as the chat opens them. */
@RunWith(RobolectricTestRunner.class)
public class ChatPictureScreensTest {
    private String ann;

    @After
    public void finishLoads() throws Exception {
        new ChatActivityTest().finishLoads();
    }

    @Before
    public void setUp() throws Exception {
        ann = TestUsers.signInApp("ann").getString("id");
        AppServer.get().chat.addGroup("pics", 2, ann, TestUsers.signIn("bob").getString("id"));
        AppServer.get().chat.messages.remove("pics");
        for (RecMessageItem kept : MsgCacheItem.loadGroup("pics")) {
            MsgCacheItem.delete("pics", kept);
        }
        JSONArray messages = new JSONArray();
        // The sendTime strings differ only in a minute digit taken from i, so p1 is the earlier of
        // the two messages.
        for (int i = 1; i <= 2; i++) {
            messages.put(new JSONObject().put("msgId", "p" + i).put("groupId", "pics").put("fromUserId", ann).put("msgType", 8)
                    .put("content", i + ".png").put("sendTime", "2026-12-15 09:0" + i + ":00.000")
                    .put("param", new JSONObject().put("fileId", "f" + i).put("name", i + ".png").put("ext", "png").put("ftype", 1).toString()));
        }
        AppServer.get().load(new JSONObject().put("chatMessages", new JSONObject().put("pics", messages)));
    }

    private static ChatActivity open() throws InterruptedException {
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, new Intent().putExtra("groupId", "pics")).setup().get();
        TestUsers.await(() -> chat.chatWrapper != null && chat.chatWrapper.getTotalCount() == 2);
        return chat;
    }

    /**
     * Laying out on every call, not once at open, also binds rows added after opening, such as a
     * sent sticker at position 2.
     */
    private static View row(ChatActivity chat, int position) {
        RecyclerView list = chat.findViewById(R.id.recyclerView);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        return list.getLayoutManager().findViewByPosition(position);
    }

    /** A tap on the chat's second picture shows it as 2 of 2, said missing at the server; Previous goes to the first. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // pictures decoded for real: the server's error is no picture
    public void chatPictureOpensTheViewerAtItsPlace() throws Exception {
        ChatActivity chat = open();
        // Position 1 is p2; the viewer starts only after the click's work completes, so the test
        // polls for a started activity before popping it.
        row(chat, 1).performClick();
        TestUsers.await(() -> shadowOf(chat).peekNextStartedActivity() != null);
        Intent started = shadowOf(chat).getNextStartedActivity();
        assertEquals(MultiImagesFrameActivity.class.getName(), started.getComponent().getClassName());
        MultiImagesFrameActivity viewer = Robolectric.buildActivity(MultiImagesFrameActivity.class, started).setup().get();
        TextView index = viewer.findViewById(R.id.multi_images_index);
        // 2/2 shows the viewer opened at the tapped picture among both of the chat's pictures.
        assertEquals("2/2", index.getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); // a frame lays the picture out, which Glide waits for
        // The test server holds no such file, so the missing notice is awaited before it is
        // asserted.
        TestUsers.await(() -> viewer.findViewById(R.id.multi_images_missing).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, viewer.findViewById(R.id.multi_images_missing).getVisibility());
        // Next is disabled at the last picture, while Previous steps the index back to 1/2.
        assertEquals(false, viewer.findViewById(R.id.multi_images_next).isEnabled());
        viewer.findViewById(R.id.multi_images_previous).performClick();
        assertEquals("1/2", index.getText().toString());
    }

    /** The chat's quick picture shows whole and Send hands it back as the picked file; a missing file says so. */
    @Test
    public void quickPictureIsSentBackOrSaidMissing() throws Exception {
        ChatActivity chat = open();
        File gif = File.createTempFile("quick", ".gif");
        // The temp file exists and is non-empty, so the preview is expected to hide its missing
        // notice and keep Send.
        Files.write(gif.toPath(), new byte[]{'G', 'I', 'F', '8', '9', 'a'});
        ImagePreviewLauncher.launch(chat, gif.getPath(), 104);
        ActivityController<GifPreviewActivity> controller = Robolectric.buildActivity(GifPreviewActivity.class,
                shadowOf(chat).getNextStartedActivity());
        // The calling activity is set on the shadow before setup, so the preview sees the chat as
        // its caller from its first create.
        shadowOf(controller.get()).setCallingActivity(new ComponentName(chat, ChatActivity.class));
        GifPreviewActivity preview = controller.setup().get();
        assertEquals(View.GONE, preview.findViewById(R.id.gif_preview_missing).getVisibility());
        preview.findViewById(R.id.gif_preview_send).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(preview).getResultCode());
        // The pick comes back as a serializable list of BMediaFile under EXTRA_MEDIA_PICK_DATA,
        // whose first entry holds the file's path.
        List<?> picked = (List<?>) shadowOf(preview).getResultIntent().getSerializableExtra("EXTRA_MEDIA_PICK_DATA");
        assertEquals(gif.getPath(), ((BMediaFile) picked.get(0)).getPath());

        // Appending .gone names a file that does not exist, so this preview must show its missing
        // notice and hide Send.
        GifPreviewActivity.start(chat, gif.getPath() + ".gone");
        GifPreviewActivity missing = Robolectric.buildActivity(GifPreviewActivity.class, shadowOf(chat).getNextStartedActivity()).setup().get();
        assertEquals(View.VISIBLE, missing.findViewById(R.id.gif_preview_missing).getVisibility());
        assertEquals(View.GONE, missing.findViewById(R.id.gif_preview_send).getVisibility());
    }

    /** A sticker sent from the panel shows its name, and its row opens its picture from the document store. */
    @Test
    public void aStickerSentFromThePanelOpensItsPicture() throws Exception {
        // The user's sticker list is set on the server before the chat opens, so the panel can
        // load it.
        AppServer.get().chat.stickers.put(ann, new JSONObject().put("items", new JSONArray().put(new JSONObject().put("name", "hi").put("url", "u1"))));
        ChatActivity chat = open();
        chat.findViewById(R.id.chat_bottom_btn_face).performClick();
        // The face button opens the function panel, whose first child is the sticker grid.
        GridView grid = (GridView) ((ViewGroup) chat.findViewById(R.id.session_function_item_layout)).getChildAt(0);
        // Polls until EmotionManager knows the key hi and the grid shows that single sticker; a
        // click before then would find no item.
        TestUsers.await(() -> EmotionManager.getInstance().findByKey("hi") != null && grid.getAdapter().getCount() == 1);
        grid.performItemClick(null, 0, 0);
        // The sent sticker becomes the third message, after the two pictures, so its row is at
        // position 2.
        TestUsers.await(() -> chat.chatWrapper.getTotalCount() == 3);
        View sticker = row(chat, 2);
        assertEquals("[File] [hi]", ((TextView) sticker.findViewById(R.id.chat_row_content)).getText().toString());
        sticker.performClick();
        // The tap starts a screen whose path extra is the original-size download URL that
        // YzjRemoteUrlAssembler builds from the sticker's url u1.
        assertEquals(YzjRemoteUrlAssembler.assembleUrl("u1", YzjRemoteUrlAssembler.DownloadType.ORIGINAL, "xuntong"),
                shadowOf(chat).getNextStartedActivity().getStringExtra("path"));
    }

    /** The chat's Manage opens the user's stickers; Delete takes one off the server and the chat's panel. */
    @Test
    public void manageDeletesAStickerFromTheServer() throws Exception {
        AppServer.get().chat.stickers.put(ann, new JSONObject().put("items", new JSONArray()
                .put(new JSONObject().put("name", "hi").put("url", "u1")).put(new JSONObject().put("name", "ok").put("url", "u2"))));
        ChatActivity chat = open();
        // The dialog's right button is what starts the sticker editor.
        chat.showEmotionEditDialog();
        ShadowDialog.getLatestDialog().findViewById(R.id.mydialog_btn_right).performClick();
        Intent started = shadowOf(chat).getNextStartedActivity();
        EmotionEditActivity edit = Robolectric.buildActivity(EmotionEditActivity.class, started).setup().get();
        android.widget.ListView list = edit.findViewById(R.id.emotion_edit_list);
        TestUsers.await(() -> list.getAdapter().getCount() == 2);
        // getView builds row 0 outside any layout so its delete button can be clicked; hi is
        // expected at row 0, which leaves ok.
        View row = list.getAdapter().getView(0, null, list);
        row.findViewById(R.id.emotion_edit_delete).performClick();
        // Both the shared EmotionManager and the server's stored items must drop to one sticker,
        // ok.
        TestUsers.await(() -> EmotionManager.getInstance().getItems().size() == 1);
        assertEquals("ok", EmotionManager.getInstance().getItems().get(0).getName());
        assertEquals(1, AppServer.get().chat.stickers.get(ann).getJSONArray("items").length());
    }
}
