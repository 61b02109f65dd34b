package com.galvonex.imsdk.mars.remote;

/**
 * Stand-in for the proxy to the IM SDK's long-connection service (Mars), which runs in the remote
 * process and talks to the IM server. There is no IM server here, so it is never connected.
 */
public class MarsServiceProxy {

    private static final MarsServiceProxy INSTANCE = new MarsServiceProxy();

    public static MarsServiceProxy getInstance() {
        return INSTANCE;
    }

    public boolean isConnected() {
        return false;
    }
}
