package preview;

import android.app.Activity;
import android.content.Intent;

import com.melvenix.android.ui.activity.GifPreviewActivity;

/**
 * Shows a picture on the device whole, for a result.
 */
public class ImagePreviewLauncher {
    public static void launch(Activity activity, String path, int requestCode) {
        activity.startActivityForResult(new Intent(activity, GifPreviewActivity.class).putExtra("path", path), requestCode);
    }
}
