/*
 * Drives the storage screen from the model StoreManager shares. Loads report back to this
 * presenter, which stores the result in StoreManager and refreshes the view; a finished cache
 * clear triggers a reload. Edit mode and each downloaded file's isCheck flag hold the selection,
 * and after release no callback touches the view.
 */
package presenter;

import com.galvonex.filemanager.bean.YzjStorageData;
import com.galvonex.utils.StoragePaths;

import java.io.File;

import app.filemanager.StoreManager;
import contract.StorageManageView;
import filemanager.callback.StoreLoadCallback;
import filemanager.model.FileStorageItem;
import filemanager.storage.DownloadCacheManager;
import filemanager.storage.StorageCleaner;

/**
 * The storage manager: loads the storage figures through StoreManager, clears the caches, and in
 * edit mode checks downloaded files and deletes the checked ones with their records.
 */
public class StorageManagePresenter implements StoreLoadCallback {
    private StorageManageView view;
    private boolean editMode;

    public StorageManagePresenter(StorageManageView view) {
        this.view = view;
    }

    public void loadData(boolean show) {
        StoreManager.getInstance().loadStore(show, this);
    }

    public FileStorageItem getStoreModel() {
        return StoreManager.getInstance().getStoreModel();
    }

    public boolean isEditMode() {
        return editMode;
    }

    public void clearCache() {
        StorageCleaner.clearAllCache(view.getActivity(), this);
    }

    public void toggleEditMode() {
        editMode = !editMode;
        // Leaving edit mode unchecks every downloaded file, so old checks don't carry into the
        // next edit session.
        if (!editMode) {
            selectAll(false);
        }
        view.onEditModeChanged(editMode);
    }

    public void selectAll(boolean checked) {
        for (YzjStorageData item : getStoreModel().getDownloadedFiles()) {
            item.isCheck = checked;
        }
        view.onSelectAllChanged(checked);
    }

    public void toggleChecked(YzjStorageData item) {
        item.isCheck = !item.isCheck;
        // all starts true and is ANDed with each file's flag, so it stays true only when every
        // file is checked; with no downloaded files it is true.
        boolean all = true;
        for (YzjStorageData data : getStoreModel().getDownloadedFiles()) {
            all &= data.isCheck;
        }
        view.onCheckChanged(all, getStoreModel());
    }

    public void deleteChecked() {
        for (YzjStorageData item : getStoreModel().getDownloadedFiles()) {
            if (item.isCheck) {
                // The path is the download directory text followed directly by the display name,
                // with no separator added; the same path keys the record that is removed.
                String path = StoragePaths.getDownloadDir() + item.displayName;
                new File(path).delete();
                DownloadCacheManager.deleteByPath(path);
            }
        }
        // Called while in edit mode, this toggle turns it off and clears the checks; the reload
        // then lists the files without the deleted ones.
        toggleEditMode();
        loadData(false);
    }

    @Override
    public void onLoadStart(boolean loading) {
    }

    @Override
    public void onLoadComplete(boolean loading, FileStorageItem item) {
        StoreManager.getInstance().setStoreModel(item);
        if (view != null) {
            view.refreshList();
        }
    }

    @Override
    public void onClearStart() {
    }

    @Override
    public void onClearComplete(boolean result) {
        if (view != null) {
            loadData(false);
        }
    }

    public void release() {
        StoreManager.getInstance().release();
        view = null;
    }
}
