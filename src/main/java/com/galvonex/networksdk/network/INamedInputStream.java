package com.galvonex.networksdk.network;

import java.io.IOException;
import java.io.InputStream;

/**
 * A part of an upload read from a stream; each call opens the stream anew.
 */
public interface INamedInputStream {
    String getName();

    InputStream createInputStream() throws IOException;
}
