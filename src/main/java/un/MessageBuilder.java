package un;

import app.prefs.TeamConfig;

/**
 * The team's defaults for new group chats.
 */
public class MessageBuilder {
    /** Whether only managers may mention everyone in a new group (team setting "onlyManagerAtAll"). */
    public static boolean isOnlyManagerAtAll() {
        return "1".equals(TeamConfig.getStringSetting("onlyManagerAtAll"));
    }
}
