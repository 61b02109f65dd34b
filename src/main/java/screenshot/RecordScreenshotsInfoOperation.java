/*
 * Watches the device's image media store while the calling activity lives and pushes each new
 * screenshot to the page through a callback kept open. handle registers a ContentObserver on the
 * main looper. On each change it queries the newest image, keeps it only if its name or path
 * contains "screenshot", and sends {name, path, time}. Unregistering is tied to ON_DESTROY and
 * happens only when the activity is a LifecycleOwner.
 */
package screenshot;

import android.app.Activity;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import com.dornemex.xuntong.lightapp.runtime.sa.operation.BaseOperation;

import org.json.JSONObject;

import jsbridge.JsRequest;
import jsbridge.JsResponse;

/**
 * recordScreenshotsInfo: while the page's screen stays, each screenshot that the user takes is
 * told to the page ({name, path, time}), from the pictures the device's media store gains.
 */
public class RecordScreenshotsInfoOperation extends BaseOperation {

    public RecordScreenshotsInfoOperation(Activity activity, Object... args) {
        super(activity, args);
    }

    @Override
    public void handle(JsRequest request, final JsResponse response) throws Exception {
        // Keeps the callback open so sendData can answer the page more than once.
        response.setKeepCallback(true);
        final ContentObserver observer = new ContentObserver(new Handler(Looper.getMainLooper())) {
            @Override
            public void onChange(boolean selfChange, Uri uri) {
                // A change notice without a uri falls back to querying the whole external images
                // table.
                JSONObject shot = screenshot(uri == null ? MediaStore.Images.Media.EXTERNAL_CONTENT_URI : uri);
                if (shot != null) {
                    response.sendData(shot, true);
                }
            }
        };
        // notifyForDescendants is true, so changes to single image rows under the table also fire
        // onChange.
        activity.getContentResolver().registerContentObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, true, observer);
        if (activity instanceof LifecycleOwner) {
            ((LifecycleOwner) activity).getLifecycle().addObserver((LifecycleEventObserver) (owner, event) -> {
                if (event == Lifecycle.Event.ON_DESTROY) {
                    activity.getContentResolver().unregisterContentObserver(observer);
                }
            });
        }
    }

    /** The newest picture under the address, when its name or folder tells a screenshot. */
    private JSONObject screenshot(Uri uri) {
        String[] columns = {MediaStore.Images.Media.DISPLAY_NAME, MediaStore.Images.Media.DATA, MediaStore.Images.Media.DATE_ADDED};
        try (Cursor cursor = activity.getContentResolver().query(uri, columns, null, null,
                MediaStore.Images.Media.DATE_ADDED + " DESC")) {
            // A null cursor or no rows means there is nothing to report.
            if (cursor == null || !cursor.moveToFirst()) {
                return null;
            }
            String name = cursor.getString(0);
            String path = cursor.getString(1);
            // String.valueOf turns a null name into "null" so the concatenation still works. The
            // match ignores case, so a file named Screenshot_1.png qualifies.
            if (!(String.valueOf(name) + path).toLowerCase().contains("screenshot")) {
                return null;
            }
            // time is the DATE_ADDED column read as a long; the descending sort makes this the
            // newest row.
            return new JSONObject().put("name", name).put("path", path).put("time", cursor.getLong(2));
        } catch (Exception e) {
            // Any query failure, such as a missing read permission, returns null, and that change
            // is skipped.
            return null;
        }
    }
}
