package xl;

import com.galvonex.filemanager.bean.FileInfo;

/**
 * Told of each entry that a folder listing adds.
 */
public interface FileListListener {
    void onFileAdded(FileInfo fileInfo);
}
