/*
 * Wraps another request body and passes its content type and length through unchanged. While
 * writing, it counts the bytes that reach the real sink and calls the listener after each chunk
 * with the running count and the total.
 */
package com.galvonex.networksdk.network;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;

/**
 * A body that tells its listener how much of it has been written.
 */
public class ProgressRequestBody extends RequestBody {
    public interface ProgressListener {
        void onProgress(long written, long total);
    }

    private final RequestBody body;
    private final ProgressListener listener;

    public ProgressRequestBody(RequestBody body, ProgressListener listener) {
        this.body = body;
        this.listener = listener;
    }

    @Override
    public MediaType contentType() {
        return body.contentType();
    }

    @Override
    public long contentLength() throws IOException {
        return body.contentLength();
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        // The total is read once for each write; a wrapped body of unknown length gives -1 here,
        // and every listener call carries that value.
        final long total = contentLength();
        BufferedSink counting = Okio.buffer(new ForwardingSink(sink) {
            private long written;

            @Override
            public void write(Buffer source, long byteCount) throws IOException {
                super.write(source, byteCount);
                written += byteCount;
                listener.onProgress(written, total);
            }
        });
        body.writeTo(counting);
        // Without this flush, bytes still held in the counting buffer would reach neither the sink
        // nor the listener.
        counting.flush();
    }
}
