package config;

import server.ServerConfig;

/**
 * Where the app's pages for people (avatars, invitations) are: the app's server.
 */
public class AvatarUtils {
    public static final String BASE_URL = ServerConfig.baseUrl(ServerConfig.host);
}
