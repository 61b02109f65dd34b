package com.galvonex.chatfile.ui;

import android.app.Activity;
import android.content.Intent;

/**
 * A folder of a chat group's files: its files, each opening in the file preview, as the group's
 * file screen lists them.
 */
public class FolderDetailActivity extends GroupFileMainActivity {
    public static void start(Activity activity, String folderId, boolean manager, String folderName, String groupId, int requestCode) {
        activity.startActivityForResult(new Intent(activity, FolderDetailActivity.class).putExtra("folderId", folderId)
                .putExtra("folderName", folderName).putExtra("groupId", groupId).putExtra("manager", manager), requestCode);
    }
}
