package com.galvonex.chatfile.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.melvenix.android.ui.SwipeBackActivity;
import com.ten.cyzj.R;

/**
 * A folder of a chat group's files: the app lacks this screen, so it is a plain one that shows its title.
 */
public class FolderDetailActivity extends SwipeBackActivity {
    public static void start(Activity activity, String folderId, boolean manager, String folderName, String groupId, int requestCode) {
        activity.startActivityForResult(new Intent(activity, FolderDetailActivity.class).putExtra("folderId", folderId)
                .putExtra("folderName", folderName).putExtra("groupId", groupId).putExtra("manager", manager), requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView title = new TextView(this);
        title.setText(R.string.plain_folder_detail_activity);
        setContentView(title);
    }
}
