package fileexplorer;

import android.app.Activity;

import com.galvonex.filemanager.bean.FEConfig;
import app.filemanager.FileSelector;

/**
 * Opens the file picker (the user's files) for a result ("extra_select_data": the FileEntry list).
 */
public class FileExplorer {
    public static void open(Activity activity, int requestCode, FEConfig config) {
        FileSelector.startFileExplorer(activity, requestCode, config);
    }
}
