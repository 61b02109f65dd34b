package image;

import android.app.Activity;
import android.content.Intent;

import com.melvenix.android.ui.activity.PhotoFilterActivity;

/**
 * Opens a taken picture in the photo editor, for a result (request 5) with the edited picture.
 */
public class PhotoEditor {
    public static void start(Activity activity, String path, int mode) {
        activity.startActivityForResult(new Intent(activity, PhotoFilterActivity.class).putExtra("path", path)
                .putExtra("mode", mode), 5);
    }
}
