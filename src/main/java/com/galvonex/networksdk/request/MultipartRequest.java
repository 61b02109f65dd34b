package com.galvonex.networksdk.request;

import com.galvonex.networksdk.network.ProgressRequestBody;
import com.galvonex.networksdk.network.Response;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A multipart POST: the params as form fields, and the files of {@link #getFilePaths}, each list
 * under its field name (the second file of a list under name1, the third under name2, ...).
 */
public abstract class MultipartRequest<T> extends Request<T> {
    public MultipartRequest(int method, String url, Response.Listener<T> listener) {
        super(method, url, listener);
    }

    public Map<String, List<String>> getFilePaths() {
        return new HashMap<>();
    }

    public String getMediaType() {
        return "application/octet-stream";
    }

    public ProgressRequestBody.ProgressListener getProgressListener() {
        return null;
    }
}
