package filestorage;

import com.galvonex.filestore.database.dao.FileDownloadPersistOperator;

import common.ResourceUtils;
import wl.FileDownloadPersistence;

/**
 * Holds the local store of downloaded-file records (the app database's table).
 */
public class LocalSourceManager {
    private static final LocalSourceManager INSTANCE = new LocalSourceManager();

    public static LocalSourceManager getInstance() {
        return INSTANCE;
    }

    public FileDownloadPersistence getSource() {
        return new FileDownloadPersistOperator(ResourceUtils.getContext());
    }
}
