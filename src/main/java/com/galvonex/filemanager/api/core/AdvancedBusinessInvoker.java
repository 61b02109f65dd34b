package com.galvonex.filemanager.api.core;

import com.galvonex.utils.StoragePaths;

import org.apache.commons.io.FileUtils;

import java.io.File;

import filemanager.storage.DownloadCacheManager;

/**
 * Clears the downloaded files: their records and the download folder.
 */
public class AdvancedBusinessInvoker {

    public void invoke() {
        DownloadCacheManager.clearCache();
        FileUtils.deleteQuietly(new File(StoragePaths.getDownloadDir()));
    }
}
