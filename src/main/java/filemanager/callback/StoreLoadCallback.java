package filemanager.callback;

import filemanager.model.FileStorageItem;

/**
 * What the storage manager tells its screen: a refresh of the storage figures starting and done,
 * and a clearing of the caches starting and done (with whether all went).
 */
public interface StoreLoadCallback {
    void onLoadStart(boolean loading);

    void onLoadComplete(boolean loading, FileStorageItem item);

    void onClearStart();

    void onClearComplete(boolean result);
}
