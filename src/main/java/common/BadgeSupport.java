package common;

import android.os.Build;

import me.leolin.shortcutbadger.ShortcutBadger;

/**
 * What the device's launcher can do with the app's unread badge, and whose device it is.
 */
public class BadgeSupport {

    public static boolean isSupported() {
        return ShortcutBadger.isBadgeCounterSupported(ResourceUtils.getContext());
    }

    public static boolean isOppo() {
        return "oppo".equalsIgnoreCase(Build.MANUFACTURER);
    }

    public static boolean isHuawei() {
        return "huawei".equalsIgnoreCase(Build.MANUFACTURER);
    }
}
