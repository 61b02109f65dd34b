/*
 * Adapts an INamedInputStream to an OkHttp request body. contentType reports the given media type,
 * and writeTo copies a freshly opened stream into the sink, so the body can be written more than
 * once.
 */
package com.galvonex.networksdk.network;

import java.io.IOException;
import java.io.InputStream;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okio.BufferedSink;
import okio.Okio;
import okio.Source;

/**
 * An upload part that streams from an {@link INamedInputStream}.
 */
public class InputStreamRequestBody extends RequestBody {
    private final MediaType mediaType;
    private final INamedInputStream stream;

    public InputStreamRequestBody(MediaType mediaType, INamedInputStream stream) {
        this.mediaType = mediaType;
        this.stream = stream;
    }

    @Override
    public MediaType contentType() {
        return mediaType;
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        // try-with-resources closes both the Okio source and the stream, even when the copy fails
        // partway.
        try (InputStream in = stream.createInputStream(); Source source = Okio.source(in)) {
            sink.writeAll(source);
        }
    }
}
