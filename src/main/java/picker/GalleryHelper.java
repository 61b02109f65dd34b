package picker;

import android.content.Context;
import android.provider.MediaStore;

import java.io.File;

/**
 * Puts a photo that the app took into the system gallery.
 */
public class GalleryHelper {

    public static void insertImage(Context context, String path) {
        try {
            MediaStore.Images.Media.insertImage(context.getContentResolver(), path, new File(path).getName(), null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
