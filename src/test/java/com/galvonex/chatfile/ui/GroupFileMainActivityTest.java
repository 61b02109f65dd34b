/*
 * Sets up a group chat on the in-process app server: two stored files, a folder holding both, an
 * empty folder, a sent file message and a group app pointing at the group-file scheme. The first
 * test then follows the UI from the chat's function panel down to a file preview. Helpers find the
 * group app in the panel grid and open a list screen, waiting until its loading text is gone. The
 * second test checks the empty-folder text and the text shown when the server refuses a folder id.
 */
package com.galvonex.chatfile.ui;

import android.content.Intent;
import android.os.Looper;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.dornemex.eas.eclite.ui.WebFilePreviewActivity;
import com.galvonex.im.chat.ui.ChatActivity;
import com.ten.cyzj.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import appserver.AppServer;
import appserver.TestUsers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The group's files, as the chat's group app cloudhub://groupfile opens them. */
@RunWith(RobolectricTestRunner.class)
public class GroupFileMainActivityTest {

    /**
     * Id of the stored plan.txt, kept to check the preview's download address.
     */
    private String plan;

    /**
     * Ends the chat loads started during the test before the next test runs.
     */
    @After
    public void finishLoads() throws Exception {
        TestUsers.finishChatLoads();
    }

    @Before
    public void setUp() throws Exception {
        // Ann signs in as the app's user and is the sender of the chat message; bob is the group's
        // other member.
        String ann = TestUsers.signInApp("ann").getString("id");
        AppServer.get().chat.addGroup("files", 2, ann, TestUsers.signIn("bob").getString("id"));
        plan = TestUsers.storeFile("plan.txt", "The plan".getBytes("UTF-8"));
        String notes = TestUsers.storeFile("notes.txt", "hello".getBytes("UTF-8"));
        // The group app list is stored under the key "2", the same value passed to addGroup; its
        // appUrl is the group-file scheme.
        AppServer.get().chat.groupApps.put("2", new JSONObject().put("apps", new JSONArray()
                .put(new JSONObject().put("appName", "Group files").put("iconUrl", "").put("appUrl", "cloudhub://groupfile"))));
        // Folder f1 lists both files with plan first, so the first row of its screen is plan.txt;
        // f2 lists none.
        AppServer.get().chat.groupFiles.put("files", new JSONObject().put("folders", new JSONArray()
                .put(new JSONObject().put("folderId", "f1").put("folderName", "Specs").put("fileIds", new JSONArray().put(plan).put(notes)))
                .put(new JSONObject().put("folderId", "f2").put("folderName", "Drafts").put("fileIds", new JSONArray()))));
        // One chat message of type 8 whose param names file sent1; it is expected as the third
        // root row, after the two folders.
        AppServer.get().chat.messages.put("files", new java.util.concurrent.CopyOnWriteArrayList<>(java.util.Collections.singletonList(
                new JSONObject().put("msgId", "f-m1").put("groupId", "files").put("fromUserId", ann).put("msgType", 8).put("content", "a.txt")
                        .put("param", new JSONObject().put("fileId", "sent1").put("name", "a.txt").put("ext", "txt").put("size", 3).toString())
                        .put("sendTime", "2026-12-15 09:00:00.000"))));
    }

    /** The position of the group app "Group files" in the chat's function panel, -1 while it is not there. */
    private static int groupFilesApp(GridView grid) {
        // The adapter null check is repeated each round, so a grid without an adapter gives -1;
        // each item is a Pair whose second part may be an app entry.
        for (int i = 0; grid.getAdapter() != null && i < grid.getAdapter().getCount(); i++) {
            Object app = ((androidx.core.util.Pair<?, ?>) grid.getAdapter().getItem(i)).second;
            if (app instanceof appmsg.AppMessageItem
                    && "Group files".equals(((appmsg.AppMessageItem) app).getAppName())) {
                return i;
            }
        }
        return -1;
    }

    /** The screen that the intent starts, with its list loaded. */
    private static ListView open(Class<? extends GroupFileMainActivity> type, Intent intent) throws InterruptedException {
        GroupFileMainActivity screen = Robolectric.buildActivity(type, intent).setup().get();
        TextView empty = screen.findViewById(R.id.group_file_empty);
        // The empty label shows the loading text until the list arrives, so any other text means
        // the load has ended, whether with entries or with a message.
        TestUsers.await(() -> !screen.getString(R.string.group_file_loading).equals(empty.getText().toString()));
        return screen.findViewById(R.id.group_file_list);
    }

    /** The group app opens the folders and the file sent in the chat; a folder its files; a file the preview of its download. */
    @Test
    public void opensTheFoldersAndFiles() throws Exception {
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, new Intent().putExtra("groupId", "files")).setup().get();
        android.view.ViewGroup panel = chat.findViewById(R.id.session_function_item_layout);
        // The panel fills asynchronously, so the test waits until its first child is a grid that
        // holds the group app.
        TestUsers.await(() -> panel.getChildAt(0) != null && groupFilesApp((GridView) panel.getChildAt(0)) >= 0);
        shadowOf((GridView) panel.getChildAt(0)).performItemClick(groupFilesApp((GridView) panel.getChildAt(0)));
        // Runs the work posted by the item click so the started intent can be read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(chat).getNextStartedActivity();
        assertEquals("files", started.getStringExtra("groupId"));
        ListView root = open(GroupFileMainActivity.class, started);
        // Three rows: the two folders, then the sent a.txt.
        assertEquals(3, root.getAdapter().getCount());
        assertEquals("Specs (2 files)", root.getAdapter().getItem(0));
        assertTrue(root.getAdapter().getItem(2).toString().startsWith("a.txt"));
        shadowOf(root).performItemClick(0);
        Intent folder = shadowOf((android.app.Activity) root.getContext()).getNextStartedActivity();
        assertEquals("f1", folder.getStringExtra("folderId"));
        ListView files = open(FolderDetailActivity.class, folder);
        assertEquals(2, files.getAdapter().getCount());
        shadowOf(files).performItemClick(0);
        Intent preview = shadowOf((android.app.Activity) files.getContext()).getNextStartedActivity();
        assertEquals(WebFilePreviewActivity.class.getName(), preview.getComponent().getClassName());
        // The address ends in the download query for plan's id, because plan.txt is f1's first
        // file.
        assertTrue(preview.getStringExtra("webviewUrl").endsWith("downloadfile?fileId=" + plan + "&business=xuntong"));
    }

    /** An empty folder says it holds no files; one the group lacks, the server's refusal. */
    @Test
    public void saysWhenAFolderHasNoFiles() throws Exception {
        Intent drafts = new Intent().putExtra("groupId", "files").putExtra("folderId", "f2").putExtra("folderName", "Drafts");
        ListView empty = open(FolderDetailActivity.class, drafts);
        assertEquals(0, empty.getAdapter().getCount());
        assertEquals(empty.getContext().getString(R.string.group_file_none),
                ((TextView) ((android.app.Activity) empty.getContext()).findViewById(R.id.group_file_empty)).getText().toString());
        // A copy of the intent with an id no folder has; the server's refusal text replaces the
        // empty label.
        ListView missing = open(FolderDetailActivity.class, new Intent(drafts).putExtra("folderId", "f9"));
        assertEquals("no folder f9", ((TextView) ((android.app.Activity) missing.getContext()).findViewById(R.id.group_file_empty)).getText().toString());
    }
}
