/*
 * Keeps one lazily created, process-wide instance that stores an Android Context and hands out the
 * shared file system helper, store provider and config. Call init before getContext, or it returns
 * null. init also starts file store setup.
 */
package app.session;

import android.content.Context;

import filemanager.config.AppConfig;

import filemanager.filesystem.FileSystemHelper;

import filemanager.init.FileStoreInitializer;

import filemanager.store.StoreProvider;

public class AppCore {

    private Context context = null;

    private AppCore() {
    }

    private volatile static AppCore instance = null;

    public static AppCore getInstance() {
        if (instance == null) {
            synchronized (AppCore.class) {
                // The second null check inside the lock makes sure two threads that both passed
                // the first check create only one instance.
                if (instance == null) {
                    instance = new AppCore();
                }
            }
        }

        return instance;
    }

    public Context getContext() {
        return context;
    }

    public FileSystemHelper getFileSystemHelper() {
        return FileSystemHelper.getInstance();
    }

    public StoreProvider getStoreProvider() {
        return StoreProvider.getInstance();
    }

    public AppConfig getConfig() {
        return AppConfig.getInstance();
    }

    public void init(Context context) {
        this.context = context;
        FileStoreInitializer.init();
    }

}
