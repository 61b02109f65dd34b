package common;

import android.app.Activity;
import android.content.Context;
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

    /**
     * A square crop of the source into the output file; a source that is the app's own file (a
     * photo just taken) is lent to the cropping app to read and write.
     */
    public static Intent buildCropIntent(Context context, File output, Uri source, boolean ownSource) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(source, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("return-data", false);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(output));
        intent.putExtra("outputFormat", "JPEG");
        if (ownSource) {
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        }
        return intent;
    }
}
