package contract;

import android.app.Activity;

import com.galvonex.filemanager.bean.FileItem;

import java.util.List;

/**
 * The file picker's screen as its presenter drives it.
 */
public interface FileExplorerView {
    /** Shows the current list again. */
    void refresh();

    void finishWithAnim();

    /** How many files are picked now. */
    void onStatusChanged(int status);

    void onFileListLoaded(String parent, List<FileItem> data);

    Activity getActivity();
}
