/*
 * Turns on the base class's octet-stream POST mode, so the content type becomes
 * application/octet-stream. Subclasses must map each field to its file paths, and may supply a
 * progress listener, which is null by default.
 */
package com.galvonex.networksdk.request;

import com.galvonex.networksdk.network.ProgressRequestBody;
import com.galvonex.networksdk.network.Response;

import java.util.List;
import java.util.Map;

/**
 * An {@link AbstractCleanRequest} that posts the files of {@link #getFilePaths}.
 */
public abstract class AbstractCleanMultipartRequest<T> extends AbstractCleanRequest<T> {
    public AbstractCleanMultipartRequest(String url, Response.Listener<T> listener) {
        super(url, listener);
    }

    @Override
    public boolean isOctetStreamPost() {
        return true;
    }

    public abstract Map<String, List<String>> getFilePaths();

    public ProgressRequestBody.ProgressListener getProgressListener() {
        return null;
    }
}
