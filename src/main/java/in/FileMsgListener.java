package in;

import android.app.Activity;

/** The file rows' listener of a screen, for the group whose files they are (none outside a chat). */
public class FileMsgListener {
    private final Activity activity;
    private final String groupId;

    public FileMsgListener(Activity activity, String groupId) {
        this.activity = activity;
        this.groupId = groupId;
    }
}
