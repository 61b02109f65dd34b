package common;

import android.media.MediaScannerConnection;

/**
 * Tells the system's media scanner about a new or changed file, so galleries list it.
 */
public class MediaScanner {

    public static void scanFile(String path, String mimeType) {
        MediaScannerConnection.scanFile(ResourceUtils.getContext(), new String[]{path},
                mimeType == null ? null : new String[]{mimeType}, null);
    }
}
