/*
 * Registers a provider named "FileStorage" that hands out one shared IFileStorageService instance.
 * The service's first method returns the source held by the LocalSourceManager singleton. The
 * second builds a new AdvancedBusinessInvoker on each call. Both return Object, so callers must
 * cast the result.
 */
package com.galvonex.service.provider;

import android.content.Context;

import com.galvonex.android.service.IFileStorageService;
import com.galvonex.android.service.base.IYzjProvider;

import com.galvonex.filemanager.api.core.AdvancedBusinessInvoker;

import filestorage.LocalSourceManager;

public class FileStorageProvider implements IYzjProvider<IFileStorageService> {

    /**
     * Created once per provider, and newService returns this same object for every Context, so it
     * must not hold per-Context state.
     */
    private IFileStorageService mFileStorageService = new IFileStorageService() {

        @Override
        public Object getUserTeamAssociatedDownloadLocalSource() {
            return LocalSourceManager.getInstance().getSource();
        }

        @Override
        public Object getAdvancedBusinessInvoker() {
            return new AdvancedBusinessInvoker();
        }
    };

    @Override
    public String getServiceName() {
        return "FileStorage";
    }

    /**
     * Does nothing, so no setup is needed before calling newService.
     */
    @Override
    public void applyOptions(Context context) {

    }

    @Override
    public IFileStorageService newService(Context context) {
        return mFileStorageService;
    }
}
