/*
 * Drives LightAppUploadAndDownloadService through a full round trip against the in-process
 * AppServer, after signing in a test user. A single listener object implements both the upload and
 * the download callbacks, and each callback appends a line to heard. After each request, the test
 * waits with TestUsers.await until the list grows, so upload, download and failed download run
 * strictly in order. The file id the upload reports is used both to check the server's store and
 * to download the file back.
 */
package com.melvenix.android.bizservice.service;

import com.galvonex.filemanager.api.core.FileDownType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import appserver.AppServer;
import appserver.TestUsers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class LightAppUploadAndDownloadServiceTest {

    /**
     * A light app's file goes up to the document store and comes back by its id into the app's
     * audio folder; an id the store doesn't hold fails.
     */
    @Test
    public void aFileUploadedComesBackByItsIdIntoTheAppsFolder() throws Exception {
        TestUsers.signInApp("ann");
        File local = new File(RuntimeEnvironment.getApplication().getFilesDir(), "memo.amr");
        // The file's bytes are known, so the md5 and the downloaded content can be compared with
        // them.
        Files.write(local.toPath(), "#!AMR memo".getBytes(StandardCharsets.UTF_8));
        List<String> heard = new ArrayList<>();
        LightAppUploadAndDownloadService service = new LightAppUploadAndDownloadService();
        // A local class implementing both listener interfaces lets one addListener call receive
        // every event. onDownloadProgress records nothing, so progress ticks do not change heard's
        // size, which the waits count on.
        class Listener implements LightAppUploadAndDownloadService.UploadListener, LightAppUploadAndDownloadService.DownloadListener {
            public void onUploadSuccess(String fileName, String fileId, String md5) {
                heard.add("up " + fileName + " " + fileId + " " + md5);
            }

            public void onUploadFailed(String msg) {
                heard.add("up failed");
            }

            public void onDownloadSuccess(String fileId, String filePath) {
                heard.add("down " + fileId + " " + filePath);
            }

            public void onDownloadProgress(String fileId, int percent) {
            }

            public void onDownloadFailed(String fileId) {
                heard.add("down failed " + fileId);
            }
        }
        service.addListener(new Listener());

        service.uploadFile(Collections.singletonList(local.getPath()), false, "g1", "a1");
        // The upload completes off the test thread, so await polls until the first callback has
        // landed.
        TestUsers.await(() -> !heard.isEmpty());
        // The line splits on spaces into "up", file name, file id and md5, for example "up
        // memo.amr <id> <md5>". This relies on none of them containing a space.
        String[] up = heard.get(0).split(" ");
        assertEquals("up memo.amr", up[0] + " " + up[1]);
        // The returned id must be a key of the server's attend.files store.
        assertTrue(AppServer.get().attend.files.containsKey(up[2]));
        // The reported md5 is the hex digest of the bytes written above.
        assertEquals(org.apache.commons.codec.digest.DigestUtils.md5Hex("#!AMR memo"), up[3]);

        service.downloadFile(up[2], FileDownType.audio, "a1");
        TestUsers.await(() -> heard.size() > 1);
        // The path is everything after "down <id> ", so a path containing spaces still comes
        // through whole.
        String path = heard.get(1).substring(("down " + up[2] + " ").length());
        // The saved path must include the app id and the audio folder chosen by
        // FileDownType.audio.
        assertTrue(path, path.contains("a1") && path.contains("audio"));
        assertEquals("#!AMR memo", new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8));

        // An id the server does not hold must end in onDownloadFailed with that same id.
        service.downloadFile("nothing", FileDownType.audio, "a1");
        TestUsers.await(() -> heard.size() > 2);
        assertEquals("down failed nothing", heard.get(2));
        // Both files are deleted so the test leaves nothing behind; the assertion fails if either
        // delete fails.
        assertTrue(new File(path).delete() && local.delete());
    }
}
