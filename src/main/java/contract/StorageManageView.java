package contract;

import android.app.Activity;

import filemanager.model.FileStorageItem;

/**
 * The storage manager's screen: the figures and the downloaded files shown again, the edit mode
 * turned on or off, all files checked or not, a file's check changed.
 */
public interface StorageManageView {
    void onEditModeChanged(boolean isEditMode);

    void onSelectAllChanged(boolean isSelectAll);

    void onCheckChanged(boolean isAllSelected, FileStorageItem storageItem);

    void refreshList();

    Activity getActivity();
}
