package com.galvonex.request;

import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.Request;

import java.io.IOException;
import java.util.Map;

import config.UserCache;
import okhttp3.ResponseBody;

/**
 * Downloads a URL (GET) into a file; the result is the file's path (a JSON reply in place of the
 * bytes fails it). The callback, when there is one, hears the progress in percent (of
 * getFileLength, else of the reply's length), then success with the path, or failure;
 * stopDownload stops it. The cookie, the referer and, when needOpenTokenInHeader, the user's open
 * token go in the headers.
 */
public class NormalDownloadRequest extends Request<String> {
    private final String savePath;
    private final AbsDownloadFileRequest.DownloadCallback callback;
    private String cookie;
    private String interceptDownloadReferer;
    private volatile boolean stopped;

    public NormalDownloadRequest(String url, final AbsDownloadFileRequest.DownloadCallback callback, String savePath) {
        super(0, url, new Response.Listener<String>() {
            @Override
            protected void onSuccess(String result) {
                if (callback != null) {
                    callback.onSuccess(result);
                }
            }

            @Override
            protected void onFail(NetworkException exception) {
                if (callback != null) {
                    callback.onFail();
                }
            }
        });
        this.savePath = savePath;
        this.callback = callback;
    }

    public long getFileLength() {
        return 0;
    }

    public boolean needOpenTokenInHeader() {
        return false;
    }

    public void setCookie(String cookie) {
        this.cookie = cookie;
    }

    public void setInterceptDownloadReferer(String referer) {
        this.interceptDownloadReferer = referer;
    }

    public void stopDownload() {
        stopped = true;
    }

    @Override
    public Map<String, String> getHeaders() {
        Map<String, String> headers = super.getHeaders();
        String token = UserCache.getInstance().getOpenToken();
        if (cookie != null) {
            headers.put("Cookie", cookie);
        }
        if (interceptDownloadReferer != null) {
            headers.put("Referer", interceptDownloadReferer);
        }
        if (needOpenTokenInHeader() && token != null) {
            headers.put("openToken", token);
        }
        return headers;
    }

    @Override
    public String readBody(ResponseBody body) throws IOException, NetworkException {
        long total = getFileLength() > 0 ? getFileLength() : body.contentLength();
        AbsDownloadFileRequest.writeFile(body, savePath, total, callback, () -> stopped);
        return savePath;
    }

    @Override
    protected String parse(String result) {
        return savePath;
    }
}
