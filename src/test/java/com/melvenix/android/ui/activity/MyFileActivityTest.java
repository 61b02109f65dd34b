/*
 * Runs a whole file pick from a chat. A fake server holds the two-person group "files" whose app
 * list holds a My files entry. A file is written to the download directory and recorded through
 * DownloadCacheManager. ChatActivity shows the group app first in its function panel; clicking it
 * starts MyFileActivity for a result. The test taps the first file row and hands that result back
 * to the chat. The server must then hold a file message carrying the stored file id.
 */
package com.melvenix.android.ui.activity;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import androidx.recyclerview.widget.RecyclerView;

import com.galvonex.filemanager.bean.YzjStorageData;
import com.galvonex.im.chat.ui.ChatActivity;
import com.galvonex.utils.StoragePaths;
import com.ten.cyzj.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import appserver.AppServer;
import appserver.TestUsers;
import filemanager.storage.DownloadCacheManager;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The chat's file app opens the user's files for a pick; the downloaded file tapped there is sent into the chat. */
@RunWith(RobolectricTestRunner.class)
public class MyFileActivityTest {

    /** Lets the chat's loads finish here, not in the next test after the app is gone. */
    @After
    public void finishLoads() throws Exception {
        TestUsers.finishChatLoads();
    }

    @Test
    public void theChatSendsTheDownloadedFileTapped() throws Exception {
        // Ann's id comes from the app sign-in; bob's comes from a plain sign-in and only makes him
        // the group's second member.
        String ann = TestUsers.signInApp("ann").getString("id");
        // The group-apps entry below is stored under "2", the same value passed here with the
        // group id.
        AppServer.get().chat.addGroup("files", 2, ann, TestUsers.signIn("bob").getString("id"));
        AppServer.get().chat.groupApps.put("2", new JSONObject().put("apps", new JSONArray()
                .put(new JSONObject().put("appName", "My files").put("iconUrl", "").put("appUrl", "cloudhub://myfileapp"))));
        File file = new File(StoragePaths.getDownloadDir(), "plan.pdf");
        // The file is written before the record is built because fileSize is read from it.
        Files.write(file.toPath(), "%PDF-1".getBytes());
        YzjStorageData record = new YzjStorageData();
        // source and fileKey are both the value generated from "f9"; the sent message must carry
        // "f9" back as its fileId.
        record.source = YzjStorageData.generateFileIdSource("f9");
        record.fileKey = record.source;
        record.displayName = "plan.pdf";
        record.fileExt = "pdf";
        record.fileSize = file.length();
        DownloadCacheManager.saveStorageData(record);

        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, new Intent().putExtra("groupId", "files")).setup().get();
        ViewGroup panel = chat.findViewById(R.id.session_function_item_layout);
        // the group apps, once fetched, come first in the panel
        TestUsers.await(() -> panel.getChildAt(0) != null && ((GridView) panel.getChildAt(0)).getAdapter().getCount() > 0
                && ((androidx.core.util.Pair<?, ?>) ((GridView) panel.getChildAt(0)).getAdapter().getItem(0)).second instanceof appmsg.AppMessageItem);
        // The click's handler runs on the main looper, so the looper is idled before the
        // started-for-result intent is read.
        shadowOf((GridView) panel.getChildAt(0)).performItemClick(0);
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult request = shadowOf(chat).getNextStartedActivityForResult();
        // request.intent is replayed so MyFileActivity runs with exactly the extras the chat sent.
        MyFileActivity files = Robolectric.buildActivity(MyFileActivity.class, request.intent).setup().get();
        RecyclerView list = files.findViewById(R.id.fs_list);
        // Exact 480 by 800 specs give the list a real size; without layout the RecyclerView has no
        // rows and getChildAt(0) would be null.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        list.getChildAt(0).performClick();
        // The chat only learns of the pick when the file screen's own result code and intent are
        // handed to it here.
        shadowOf(chat).receiveResult(request.intent, shadowOf(files).getResultCode(), shadowOf(files).getResultIntent());
        TestUsers.await(() -> AppServer.get().chat.messages.get("files") != null);
        List<JSONObject> sent = AppServer.get().chat.messages.get("files");
        // The first stored message must have type 8, and its param is a JSON string parsed again
        // to read the fileId.
        assertEquals(8, sent.get(0).getInt("msgType"));
        assertEquals("f9", new JSONObject(sent.get(0).getString("param")).getString("fileId"));
    }
}
