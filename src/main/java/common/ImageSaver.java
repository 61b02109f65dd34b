package common;

import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Saves pictures: to a file, or into the device's picture gallery.
 */
public class ImageSaver {

    /**
     * Writes the bitmap as a PNG to desPath, making its folder when needed; false when it can't.
     */
    public static boolean saveBitmap(Context context, Bitmap bitmap, String desPath) {
        File file = new File(desPath);
        File dir = file.getParentFile();
        if (dir != null && !dir.exists() && !dir.mkdirs()) {
            return false;
        }
        try (OutputStream out = new FileOutputStream(file)) {
            return bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            logging.Logger.e("ImageSaver", "can't save " + desPath, e);
            return false;
        }
    }

    /**
     * Adds the bitmap to the gallery as a PNG named fileName; false when it can't.
     */
    public static boolean saveToGallery(Context context, Bitmap bitmap, String fileName) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, fileName);
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
        Uri uri = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        if (uri == null) {
            return false;
        }
        try (OutputStream out = context.getContentResolver().openOutputStream(uri)) {
            return out != null && bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            logging.Logger.e("ImageSaver", "can't save " + fileName, e);
            return false;
        }
    }
}
