package image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.Environment;
import android.view.View;

import com.galvonex.utils.StoragePaths;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Pictures of views, saved to the camera folder; pictures made smaller to send.
 */
public class BitmapUtils {

    /** The view as it is drawn now, or null when it has no size. */
    public static Bitmap createBitmapFromView(View view) {
        if (view.getWidth() <= 0 || view.getHeight() <= 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /**
     * Writes the bitmap as a JPEG named NAME.jpg into DCIM/Camera of the external storage; returns
     * its path, or "" when it could not be written.
     */
    public static String saveBitmap(String name, int quality, Bitmap bitmap) {
        File dir = new File(Environment.getExternalStorageDirectory(), "DCIM" + File.separator + "Camera");
        File file = new File(dir, name + ".jpg");
        if (!dir.isDirectory() && !dir.mkdirs()) {
            return "";
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            return bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out) ? file.getPath() : "";
        } catch (IOException e) {
            return "";
        }
    }

    /** A picture to send, made smaller: at most 1280 px a side, as a JPEG in the cache folder; null where it can't be read. */
    public static String compressImage(String path) {
        return compressToJpg(path, 1280);
    }

    /** The picture (any kind the platform reads, HEIC too) as a JPEG of at most {@code maxSide} px a side; null where it can't be read. */
    public static String compressToJpg(String path, int maxSide) {
        Bitmap bitmap = decodeSampled(path, maxSide);
        if (bitmap == null) {
            return null;
        }
        int longer = Math.max(bitmap.getWidth(), bitmap.getHeight());
        if (longer > maxSide) {
            bitmap = Bitmap.createScaledBitmap(bitmap,
                    Math.max(1, Math.round(bitmap.getWidth() * (float) maxSide / longer)),
                    Math.max(1, Math.round(bitmap.getHeight() * (float) maxSide / longer)), true);
        }
        File out = new File(StoragePaths.getImageCacheDir(), "send_" + System.currentTimeMillis() + ".jpg");
        try (FileOutputStream os = new FileOutputStream(out)) {
            return bitmap.compress(Bitmap.CompressFormat.JPEG, 80, os) ? out.getAbsolutePath() : null;
        } catch (IOException e) {
            return null;
        }
    }

    /** The picture decoded at the largest power-of-two reduction that keeps its longer side at least {@code maxSide} px; null where it can't be read. */
    public static Bitmap decodeSampled(String path, int maxSide) {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, bounds);
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;
        while (Math.max(bounds.outWidth, bounds.outHeight) / (options.inSampleSize * 2) >= maxSide) {
            options.inSampleSize *= 2;
        }
        return BitmapFactory.decodeFile(path, options);
    }

    /** The picture as PNG bytes; the bitmap is recycled after when recycle is true. */
    public static byte[] bitmapToBytes(Bitmap bitmap, boolean recycle) {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        if (recycle) {
            bitmap.recycle();
        }
        return out.toByteArray();
    }
}
