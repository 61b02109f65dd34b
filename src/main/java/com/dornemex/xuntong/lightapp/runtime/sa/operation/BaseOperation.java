package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.webkit.WebView;

import com.dornemex.eas.eclite.model.Me;
import com.galvonex.web.ui.WebParams;
import com.melvenix.android.util.UrlUtils;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import jsbridge.JsRequest;
import jsbridge.JsResponse;
import webcore.WebViewHelper;

/**
 * Base of the JS bridge operations. The web view's helper makes one per call, with the host
 * screen and the host objects it holds, and runs execute; an operation overrides execute, invoke
 * or handle (each hands on to the next). The call's response is also kept in the fields the
 * operations use for it.
 */
public abstract class BaseOperation {
    private static final ExecutorService BACKGROUND = Executors.newCachedThreadPool();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    protected Activity activity;
    protected final Object[] args;
    protected JsRequest request;
    protected JsResponse response;
    protected JsResponse responder;
    protected JsResponse resp;
    protected JsResponse jsResponse;
    protected JsResponse callback;

    public BaseOperation(Activity activity, Object... args) {
        this.activity = activity;
        this.args = args;
    }

    /** Called by the helper before execute. */
    public final void attach(JsRequest request, JsResponse response) {
        this.request = request;
        this.response = response;
        this.responder = response;
        this.resp = response;
        this.jsResponse = response;
        this.callback = response;
    }

    public void execute(JsRequest request, JsResponse response) throws Exception {
        invoke(request, response);
    }

    public void invoke(JsRequest request, JsResponse response) throws Exception {
        handle(request, response);
    }

    public void handle(JsRequest request, JsResponse response) throws Exception {
    }

    /** The first host object of the given type: among the args, else registered with the helper. */
    protected <T> T findParam(Class<T> type) {
        WebViewHelper helper = null;
        for (Object arg : args) {
            if (type.isInstance(arg)) {
                return type.cast(arg);
            }
            if (arg instanceof WebViewHelper) {
                helper = (WebViewHelper) arg;
            }
        }
        return helper == null ? null : type.cast(helper.findController(type));
    }

    protected <T> T findHost(Class<T> type) {
        return findParam(type);
    }

    protected <T> T findController(Class<T> type) {
        return findParam(type);
    }

    protected <T> T findDelegate(Class<T> type) {
        return findParam(type);
    }

    protected <T> T getProvider(Class<T> type) {
        return findParam(type);
    }

    protected <T> T getHandler(Class<T> type) {
        return findParam(type);
    }

    /** The web view that made the call. */
    protected WebView getWebView() {
        return (WebView) findParam(WebView.class);
    }

    /** The page's id of the call. */
    protected String getCallbackId() {
        return request.getCallbackId();
    }

    /** The id of the light app whose page made the call, as the host screen was opened with it. */
    protected String getAppId() {
        return new WebParams.WebParamsBuilder(activity.getIntent()).build().getAppId();
    }

    /** The signed-in user's id. */
    protected String getUserId() {
        return Me.get().id;
    }

    /** The view of the page that made the call. */
    protected kd.BridgeHost getBridgeHost() {
        return findParam(kd.BridgeHost.class);
    }

    protected void runOnUiThread(Runnable task) {
        activity.runOnUiThread(task);
    }

    protected void runOnUi(Runnable task) {
        runOnUiThread(task);
    }

    protected void runOnMainThread(Runnable task) {
        runOnUiThread(task);
    }

    protected void runTask(Runnable task) {
        runOnUiThread(task);
    }

    protected void post(Runnable task) {
        MAIN.post(task);
    }

    protected void postTask(Runnable task) {
        post(task);
    }

    protected void postDelayed(Runnable task, long delayMillis) {
        MAIN.postDelayed(task, delayMillis);
    }

    /** Runs the task on the screen's thread, where it checks and asks for the permissions it needs. */
    protected void runWithPermission(Runnable task) {
        runOnUiThread(task);
    }

    protected void runInBackground(Runnable task) {
        BACKGROUND.execute(task);
    }

    /** Fetches the document store's file "fileId" into the file; blocks, so run it in the background. */
    protected static void downloadDocument(String fileId, File file) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(UrlUtils.buildUrl("/docrest/doc/user/downloadfile?fileId=" + Uri.encode(fileId))).openConnection();
        try {
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IllegalStateException("download failed: " + connection.getResponseCode());
            }
            try (InputStream in = connection.getInputStream()) {
                Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
            }
        } finally {
            connection.disconnect();
        }
    }
}
