package support;

import android.content.Context;
import android.text.TextUtils;

/**
 * Avatar defaults: the default avatar is the one the avatar config (from the app's prefs) names,
 * else none.
 */
public class AvatarUtils {

    public static String defaultAvatar;

    public static void init(Context context, String avatarConfig) {
        defaultAvatar = TextUtils.isEmpty(avatarConfig) ? null : avatarConfig;
    }
}
