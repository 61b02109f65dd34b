package filemanager.callback;

import com.galvonex.filemanager.bean.FileInfo;

import java.util.List;

/**
 * Gets the files picked in the file picker.
 */
public interface FileSelectCallback {
    void onSelected(List<FileInfo> files);
}
