package com.galvonex.android.service;

/**
 * The "FileStorage" service: the store of the signed-in user's downloaded files, and the action
 * that clears them.
 */
public interface IFileStorageService {

    Object getUserTeamAssociatedDownloadLocalSource();

    Object getAdvancedBusinessInvoker();
}
