package fileexplorer;

import android.app.Activity;
import android.content.Intent;

import com.galvonex.filemanager.bean.FEConfig;
import com.melvenix.android.ui.activity.MyFileActivity;

/**
 * Opens the file picker (the user's files) for a result ("extra_select_data": the FileEntry list).
 */
public class FileExplorer {
    public static void open(Activity activity, int requestCode, FEConfig config) {
        activity.startActivityForResult(new Intent(activity, MyFileActivity.class).putExtra("config", config), requestCode);
    }
}
