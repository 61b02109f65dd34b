package resolver;

import android.text.TextUtils;

import com.galvonex.utils.StoragePaths;

import java.io.File;

/**
 * Turns a page's picture address into one the app can load: an address with a scheme stays as it
 * is, a local path or the local id of a picture that the bridge saved (a file name in the image
 * folder) becomes a file URL.
 */
public class LocalUrlResolver {
    private static final LocalUrlResolver INSTANCE = new LocalUrlResolver();

    public static LocalUrlResolver getInstance() {
        return INSTANCE;
    }

    public String resolve(String url, String userId) {
        if (TextUtils.isEmpty(url) || url.contains("://")) {
            return url;
        }
        File file = url.startsWith("/") ? new File(url) : new File(StoragePaths.getImageDir(), url);
        return file.exists() ? "file://" + file.getAbsolutePath() : url;
    }
}
