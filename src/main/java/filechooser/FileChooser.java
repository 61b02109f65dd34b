package filechooser;

import android.net.Uri;
import android.webkit.ValueCallback;

/**
 * The page's file input that waits for the user's pick: the web view's chrome client gives it the
 * callback, and the operation that picks the file hands the file (or null) to it.
 */
public class FileChooser {
    private ValueCallback<Uri[]> callback;

    public void setCallback(ValueCallback<Uri[]> callback) {
        this.callback = callback;
    }

    public boolean hasCallback() {
        return callback != null;
    }

    public void onReceiveValue(Uri uri, Uri[] uris) {
        if (callback != null) {
            callback.onReceiveValue(uris);
            callback = null;
        }
    }
}
