/*
 * Builds one intent for the group settings screen that carries the group id and whether the user
 * manages the group, then starts it either plainly or for a result.
 */
package launcher;

import android.app.Activity;
import android.content.Intent;

import com.galvonex.im.group.setting.ui.GroupSettingActivity;

/**
 * Opens a group's own page (its settings and announcement) from its chat.
 */
public class GroupChatLauncher {
    public static void launch(Activity activity, String groupId, String publicId, String title, boolean manager, boolean forResult) {
        Intent intent = new Intent(activity, GroupSettingActivity.class).putExtra("groupId", groupId)
                .putExtra("isManager", manager);
        if (forResult) {
            // Request code 0 is what the caller's result handler receives.
            activity.startActivityForResult(intent, 0);
        } else {
            activity.startActivity(intent);
        }
    }
}
