package com.dornemex.eas.eclite.support.net;

import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.request.Request;

/**
 * The older client of the app's server: sends a request (whose parse hands on the reply's data as
 * text) and has the response object read the reply. It keeps the signed-in user's token.
 */
public final class NetClient {
    private static volatile String token;
    private static volatile String tokenSecret;

    public static void setToken(String token, String tokenSecret) {
        NetClient.token = token;
        NetClient.tokenSecret = tokenSecret;
    }

    /** Sends the request and waits for the reply; not on the main thread. */
    public static void send(Request<String> request, NetResponse response) {
        response.read(NetManager.getInstance().performRequest(request));
    }
}
