package com.galvonex.networksdk.network;

import android.os.Looper;

import com.galvonex.account.login.request.LoginRequest;
import com.galvonex.log.XlogUploadFileRequest;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.exception.ServerException;
import com.galvonex.networksdk.request.Request;
import com.melvenix.android.util.UrlUtils;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import appserver.AppServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Requests sent through NetManager reach the server replacement and come back to their listener. */
@RunWith(RobolectricTestRunner.class)
public class NetManagerTest {
    @BeforeClass
    public static void startServer() throws Exception {
        AppServer.start();
        AppServer.get().addUser("ann", "secret");
    }

    /** The listener's outcome: the result, or the NetworkException. */
    static final class Outcome<T> extends Response.Listener<T> {
        Object value;
        boolean done;

        @Override
        protected void onSuccess(T result) {
            value = result;
            done = true;
        }

        @Override
        protected void onFail(NetworkException exception) {
            value = exception;
            done = true;
        }

        /** Runs the main looper, where replies are delivered, until the listener is told. */
        Object await() throws InterruptedException {
            for (int i = 0; i < 1000 && !done; i++) {
                Thread.sleep(10);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertTrue("no reply", done);
            return value;
        }
    }

    @Test
    public void uploadOfLogsReachesServerUnderSignedInUser() throws Exception {
        Outcome<JSONObject> signIn = new Outcome<>();
        NetManager.getInstance().sendRequest(new LoginRequest("ann", "secret", signIn));
        NetManager.getInstance().setTokenWithSecret(((JSONObject) signIn.await()).getString("token"), null);

        File[] files = new File[3];
        for (int i = 0; i < files.length; i++) {
            files[i] = File.createTempFile("log" + i, ".xlog");
            Files.write(files[i].toPath(), new byte[]{(byte) i});
        }
        Outcome<Void> upload = new Outcome<>();
        XlogUploadFileRequest request = new XlogUploadFileRequest(upload);
        request.setmFilePaths(Arrays.asList(files[0].getPath(), files[1].getPath(), files[2].getPath()));
        request.setSaveAs("1");
        NetManager.getInstance().sendRequest(request);
        upload.await();

        assertTrue(upload.done && upload.value == null);
        List<AppServer.Upload> uploads = AppServer.get().uploads;
        StringBuilder fields = new StringBuilder();
        for (AppServer.Upload sent : uploads.subList(uploads.size() - 3, uploads.size())) {
            fields.append(sent.file.field).append(' ').append(sent.file.content[0]).append(' ');
        }
        assertEquals("file 0 file1 1 file2 2 ", fields.toString());
        AppServer.Upload last = uploads.get(uploads.size() - 1);
        assertEquals("ann 1", last.user + " " + last.saveAs);
    }

    /** The parse of a body that is not a number fails. */
    static final class NumberRequest extends Request<Integer> {
        NumberRequest(String url, Response.Listener<Integer> listener) {
            super(1, url, listener);
        }

        @Override
        protected Integer parse(String result) {
            return Integer.valueOf(result);
        }
    }

    @Test
    public void failuresReachListenerAsNetworkExceptions() throws Exception {
        Outcome<JSONObject> refused = new Outcome<>();
        NetManager.getInstance().sendRequest(new LoginRequest("ann", "wrong", refused));
        ServerException serverError = (ServerException) refused.await();
        assertEquals(401, serverError.getErrorCode());

        Outcome<Integer> unparsable = new Outcome<>();
        NetManager.getInstance().sendRequest(new NumberRequest(UrlUtils.buildUrl("/docrest/config/get?key=isDownload"), unparsable));
        assertSame(ParseException.class, unparsable.await().getClass());

        Outcome<Integer> missing = new Outcome<>();
        NetManager.getInstance().sendRequest(new NumberRequest(UrlUtils.buildUrl("/no/such/api"), missing));
        assertEquals(404, ((NetworkException) missing.await()).getErrorCode());

        int closedPort;
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        Outcome<Integer> unreachable = new Outcome<>();
        NetManager.getInstance().sendRequest(new NumberRequest("http://127.0.0.1:" + closedPort + "/x", unreachable));
        assertEquals(-1, ((NetworkException) unreachable.await()).getErrorCode());
    }

    @Test
    public void callbackOfClosedScreenIsNotTold() throws Exception {
        final int[] calls = new int[2];
        NetManager.getInstance().sendRequest(new NumberRequest(UrlUtils.buildUrl("/no/such/api"), new Response.Callback<Integer>() {
            @Override
            protected boolean isActivityAlive() {
                calls[0]++;
                return false;
            }

            @Override
            protected void onSuccess(Integer result) {
                calls[1]++;
            }

            @Override
            protected void onFail(NetworkException exception) {
                calls[1]++;
            }
        }));
        for (int i = 0; i < 1000 && calls[0] == 0; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("[1, 0]", Arrays.toString(calls));
    }
}
