package server;

import java.net.URI;

/**
 * Where the app's server is: https://{@link #host}, unless the system property "app.server" gives
 * a base URL (e.g. http://127.0.0.1:PORT of the replacement in stubs/appserver), which then
 * stands for every host the app calls, the HTTP-DNS service's too.
 */
public final class ServerConfig {
    public static final String PROPERTY = "app.server";

    public static boolean enabled;
    public static String host;

    /**
     * The base URL of the server at the given host, without a trailing slash.
     */
    public static String baseUrl(String host) {
        String server = System.getProperty(PROPERTY);
        return server != null ? server : "https://" + host;
    }

    /**
     * The host (and port) that the HTTP-DNS lookup asks.
     */
    public static String httpDnsHost() {
        String server = System.getProperty(PROPERTY);
        return server != null ? URI.create(server).getAuthority() : "119.29.29.98";
    }
}
