package support;

import android.content.Context;
import android.text.TextUtils;

import server.ServerConfig;

/**
 * Avatar settings: the base URL that avatar and page links are made from (the server's), and the
 * default avatar that the avatar config (from the app's prefs) names, else none.
 */
public class AvatarUtils {

    public static String defaultAvatar;
    public static String baseUrl;

    public static void init(Context context, String avatarConfig) {
        defaultAvatar = TextUtils.isEmpty(avatarConfig) ? null : avatarConfig;
        baseUrl = ServerConfig.baseUrl(ServerConfig.host);
    }

    /** The avatar's URL, the default avatar where it has none. */
    public static String getAvatarUrl(String url) {
        return TextUtils.isEmpty(url) ? defaultAvatar : url;
    }
}
