/*
 * Packs the group id, user id, title and manager flag into a Bundle and hands it with the chat
 * route to ServiceLocator.openUrl.
 */
package chat;

import android.app.Activity;
import android.os.Bundle;

import locator.ServiceLocator;

/**
 * Opens a group's chat (route cloudhub://chat/activity).
 */
public class GroupChatLauncher {

    public static void start(Activity activity, String groupId, String userId, String title, boolean isManager, boolean newTask) {
        Bundle extras = new Bundle();
        extras.putString("groupId", groupId);
        extras.putString("userId", userId);
        extras.putString("title", title);
        extras.putBoolean("isManager", isManager);
        // newTask goes through to openUrl unchanged.
        ServiceLocator.openUrl(activity, "cloudhub://chat/activity", extras, newTask);
    }
}
