/*
 * A process-wide singleton that holds the current file-storage model and guards access to it with
 * a private lock. loadStore asks the storage cleaner to refresh storage stats and reports through
 * the given callback. setStoreModel installs a model. updateStorageData writes new storage data
 * into that model only while the model belongs to the signed-in user.
 */
package app.filemanager;

import android.text.TextUtils;

import com.galvonex.filemanager.bean.YzjStorageData;
import com.galvonex.utils.AccountUtils;

import java.util.List;

import filemanager.model.FileStorageItem;

import filemanager.storage.StorageCleaner;

import logging.Logger;

import filemanager.callback.StoreLoadCallback;

public class StoreManager {

    private FileStorageItem storeModel;

    private static final String TAG = "d";

    private static final Object lock = new Object();

    private static volatile StoreManager instance = null;

    public static StoreManager getInstance() {
        if (instance == null) {
            synchronized (StoreManager.class) {
                if (instance == null) {
                    instance = new StoreManager();
                }
            }
        }

        return instance;
    }

    public FileStorageItem getStoreModel() {
        return storeModel;
    }

    public void loadStore(boolean show, StoreLoadCallback callback) {
        Logger.e(TAG, "load store model.");
        synchronized (lock) {
            Logger.e(TAG, "load store...");
            // The refresh is started while holding the lock, so it cannot interleave with
            // setStoreModel or updateStorageData on another thread.
            StorageCleaner.refreshStorageStats(show, callback);
        }
    }

    public void release() {
        // Does not take the lock and keeps the reference, so getStoreModel still returns the model
        // after release.
        if (storeModel != null) {
            storeModel.release();
        }
    }

    public void setStoreModel(FileStorageItem storeModel) {
        synchronized (lock) {
            this.storeModel = storeModel;
        }
    }

    public void updateStorageData(List<YzjStorageData> storageDatas) {
        synchronized (lock) {
            // Nothing is written when no model is set, when the model has an empty user id, or
            // when its user id differs from the current account's. This stops data from one
            // account landing in another account's model.
            if (storeModel == null ||
                    TextUtils.isEmpty(storeModel.getUserId()) ||
                    !TextUtils.equals(AccountUtils.getCurrentUserId(), storeModel.getUserId())) {
                return;
            }

            storeModel.setStorageData(storageDatas);

        }
    }

}
