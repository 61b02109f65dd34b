package com.dornemex.eas.eclite.support.net;

/**
 * The older client of the app's server; it keeps the signed-in user's token for its calls.
 */
public final class NetClient {
    private static volatile String token;
    private static volatile String tokenSecret;

    public static void setToken(String token, String tokenSecret) {
        NetClient.token = token;
        NetClient.tokenSecret = tokenSecret;
    }
}
