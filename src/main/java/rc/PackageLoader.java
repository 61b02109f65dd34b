package rc;

import android.net.Uri;

import java.io.File;

import tc.AppPackage;

/**
 * Loads the entry of a light-app package into a web view through its Callback; urlSuffix (e.g.
 * "#/intro") is appended to the entry's URL.
 */
public class PackageLoader {
    private final Callback callback;
    private final String urlSuffix;

    public interface Callback {
        void loadUrl(String url);
    }

    public PackageLoader(Callback callback, String urlSuffix) {
        this.callback = callback;
        this.urlSuffix = urlSuffix == null ? "" : urlSuffix;
    }

    public void onLoadSuccess(AppPackage appPackage) {
        loadEntry(appPackage.getEntryPath());
    }

    public void onLoadFailed(int type, String errorMsg, AppPackage appPackage) {
    }

    public void loadEntry(String path) {
        callback.loadUrl(Uri.fromFile(new File(path)).toString() + urlSuffix);
    }
}
