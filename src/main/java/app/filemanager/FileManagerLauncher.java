/*
 * Static helpers that each start one file-manager screen from the given Activity. Each uses an
 * explicit Intent with no extras and does not wait for a result. The activity must be non-null,
 * since startActivity is called on it directly.
 */
package app.filemanager;

import android.app.Activity;
import android.content.Intent;

import com.galvonex.filemanager.ui.activity.FileStoreManageUI;
import com.galvonex.filemanager.ui.activity.LocalFileOpenSettingUI;
import com.galvonex.filemanager.ui.activity.StorageSectionUI;

public class FileManagerLauncher {

    public static void openLocalFileOpenSetting(Activity activity) {
        Intent intent = new Intent(activity, LocalFileOpenSettingUI.class);
        activity.startActivity(intent);
    }

    public static void openFileStoreManage(Activity activity) {
        Intent intent = new Intent(activity, FileStoreManageUI.class);
        activity.startActivity(intent);
    }

    public static void openStorageSection(Activity activity) {
        Intent intent = new Intent(activity, StorageSectionUI.class);
        activity.startActivity(intent);
    }

}
