package common;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import com.melvenix.android.domain.StatusAttachment;
import com.melvenix.android.ui.activity.PhotoFilterActivity;

import java.io.File;
import java.util.ArrayList;

/**
 * Camera and picture screens.
 */
public class DpUtils {

    /**
     * Opens the attached pictures at the position; the result comes back under the request code.
     */
    public static void showPictures(Activity activity, ArrayList<StatusAttachment> pictures, int requestCode, int position) {
        Intent intent = new Intent(activity, PhotoFilterActivity.class);
        intent.putExtra("sl", pictures);
        intent.putExtra("position", position);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Asks the camera for a photo into the file.
     */
    public static void startCamera(Activity activity, int requestCode, File output) {
        output.getParentFile().mkdirs();
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(output));
        activity.startActivityForResult(intent, requestCode);
    }
}
