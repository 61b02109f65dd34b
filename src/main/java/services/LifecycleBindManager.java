package services;

import com.melvenix.android.bizservice.service.LightAppUploadAndDownloadService;

/**
 * The app-wide services that screens and operations bind to while they run.
 */
public class LifecycleBindManager {
    private static LightAppUploadAndDownloadService uploadAndDownloadService;

    public static synchronized LightAppUploadAndDownloadService getUploadAndDownloadService() {
        if (uploadAndDownloadService == null) {
            uploadAndDownloadService = new LightAppUploadAndDownloadService();
        }
        return uploadAndDownloadService;
    }
}
