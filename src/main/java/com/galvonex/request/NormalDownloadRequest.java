package com.galvonex.request;

import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.Request;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.ResponseBody;

import org.apache.commons.io.FileUtils;

/**
 * Downloads a URL (GET) into a file; the result is the file's path.
 */
public class NormalDownloadRequest extends Request<String> {
    private final String savePath;

    public NormalDownloadRequest(String url, Response.Listener<String> listener, String savePath) {
        super(0, url, listener);
        this.savePath = savePath;
    }

    @Override
    public String readBody(ResponseBody body) throws IOException {
        try (InputStream in = body.byteStream()) {
            FileUtils.copyInputStreamToFile(in, new File(savePath));
        }
        return savePath;
    }

    @Override
    protected String parse(String result) {
        return savePath;
    }
}
