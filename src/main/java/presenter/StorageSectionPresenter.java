package presenter;

import com.galvonex.filemanager.bean.YzjStorageData;

import java.util.List;

import contract.StorageSectionView;
import filemanager.storage.DownloadCacheManager;

/**
 * The downloaded files: listed from the download records (newest first, records of files that are
 * gone dropped); the screen closes when no one is signed in to have any.
 */
public class StorageSectionPresenter {
    private StorageSectionView view;

    public StorageSectionPresenter(StorageSectionView view) {
        this.view = view;
    }

    public void start() {
        List<YzjStorageData> files = DownloadCacheManager.getDownloadedFiles();
        if (files == null) {
            view.onClose();
        } else {
            view.onStorageListLoaded(files);
        }
    }

    public void setItemChecked(boolean checked, YzjStorageData item) {
        item.isCheck = checked;
    }

    public void release() {
        view = null;
    }
}
