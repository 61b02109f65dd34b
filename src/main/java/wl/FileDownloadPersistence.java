package wl;

import com.galvonex.filemanager.bean.YzjStorageData;

import java.util.List;

/**
 * The store of downloaded-file records: each record ties a file's source (its file id or URL) to
 * the name it was saved under in the download folder.
 */
public interface FileDownloadPersistence {

    /** The saved name of the file with this name from this source, else the name itself. */
    String getDisplayName(String fileName, String source);

    void save(YzjStorageData item);

    List<YzjStorageData> getAll();

    List<YzjStorageData> getByFileName(String fileName);

    boolean contains(String fileName, String source);

    void clearAll();

    YzjStorageData getByDisplayName(String displayName);

    void deleteByKey(String key);
}
