package imageedit;

import android.app.Activity;
import android.content.Intent;

/**
 * Opens the image editor on a picture for a result: the editor writes the edited picture to the
 * output path and hands back IMAGE_URI and IMAGE_SAVE_PATH.
 */
public class ImageEditLauncher {
    public static void launch(Activity activity, String inputPath, String outputPath, int mode, int requestCode) {
        activity.startActivityForResult(new Intent(activity, ImageEditActivity.class)
                .putExtra("IMAGE_PATH", inputPath).putExtra("IMAGE_SAVE_PATH", outputPath)
                .putExtra("EDIT_MODE", mode), requestCode);
    }
}
