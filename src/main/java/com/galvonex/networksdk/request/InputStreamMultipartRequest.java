/*
 * A POST (method 1) whose subclasses must map each field name to a list of named input streams.
 * The media type defaults to application/octet-stream and the progress listener to null, and
 * subclasses can override both.
 */
package com.galvonex.networksdk.request;

import com.galvonex.networksdk.network.INamedInputStream;
import com.galvonex.networksdk.network.ProgressRequestBody;
import com.galvonex.networksdk.network.Response;

import java.util.List;
import java.util.Map;

/**
 * A multipart POST whose parts are read from streams rather than files.
 */
public abstract class InputStreamMultipartRequest<T> extends Request<T> {
    public InputStreamMultipartRequest(String url, Response.Listener<T> listener) {
        super(1, url, listener);
    }

    public abstract Map<String, List<INamedInputStream>> getInputStreamMap();

    public String getMediaType() {
        return "application/octet-stream";
    }

    public ProgressRequestBody.ProgressListener getProgressListener() {
        return null;
    }
}
