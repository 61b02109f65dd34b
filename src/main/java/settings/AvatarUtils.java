package settings;

import android.text.TextUtils;

import app.prefs.TeamConfig;
import hr.ServerTimeManager;

/**
 * The chat's settings for persons and messages: the suffix of external persons' ids, how long a
 * sent message can be withdrawn (the team's setting in minutes, else two), and the server's clock
 * that the time limit is measured on.
 */
public final class AvatarUtils {
    public static final String ID_SUFFIX = "_ext";
    static final int DEFAULT_WITHDRAW_MINUTES = 2;

    private AvatarUtils() {
    }

    public static int getWithdrawMinutes() {
        String minutes = TeamConfig.getWithdrawDuration();
        try {
            return TextUtils.isEmpty(minutes) ? DEFAULT_WITHDRAW_MINUTES : Integer.parseInt(minutes.trim());
        } catch (NumberFormatException e) {
            return DEFAULT_WITHDRAW_MINUTES;
        }
    }

    public static long getServerTime() {
        return ServerTimeManager.getInstance().getServerTime();
    }
}
