package services;

import com.melvenix.android.bizservice.service.LightAppUploadAndDownloadService;

/**
 * The light apps' file service, one for the whole app: the operations add themselves as its
 * listeners while their upload runs.
 */
public final class LightAppServices {
    private static LightAppUploadAndDownloadService uploadService;

    private LightAppServices() {
    }

    public static synchronized LightAppUploadAndDownloadService getUploadService() {
        if (uploadService == null) {
            uploadService = new LightAppUploadAndDownloadService();
        }
        return uploadService;
    }
}
