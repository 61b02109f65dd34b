package common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.melvenix.android.domain.StatusAttachment;
import com.melvenix.android.ui.activity.PhotoFilterActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Camera and picture screens, pictures' and videos' sizes, and finding in lists.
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
    /** Whether an item is the one looked for. */
    public interface Predicate<T> {
        boolean matches(T item);
    }

    /** The position of the first matching item, or -1; a null list has none. */
    public static <T> int findIndex(List<T> list, Predicate<T> predicate) {
        for (int i = 0; list != null && i < list.size(); i++) {
            if (predicate.matches(list.get(i))) {
                return i;
            }
        }
        return -1;
    }

    /** The first matching item, or null. */
    public static <T> T find(List<T> list, Predicate<T> predicate) {
        int index = findIndex(list, predicate);
        return index < 0 ? null : list.get(index);
    }

    /** A picture file's width and height, 0 where it cannot be read. */
    public static int[] getImageSize(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        return new int[]{Math.max(options.outWidth, 0), Math.max(options.outHeight, 0)};
    }

    /** A video file's width and height, 0 where it cannot be read. */
    public static int[] getVideoSize(String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            String width = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
            String height = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
            return new int[]{width == null ? 0 : Integer.parseInt(width), height == null ? 0 : Integer.parseInt(height)};
        } catch (Exception e) {
            return new int[]{0, 0};
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
                // nothing to let go
            }
        }
    }

    /**
     * A local path of the picked file: a file URI's own path, else a copy of the content in the
     * image cache folder; null when it can't be read.
     */
    public static String getFilePath(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        File copy = new File(com.galvonex.utils.StoragePaths.getImageCacheDir(), "pick_" + System.currentTimeMillis());
        try (java.io.InputStream in = context.getContentResolver().openInputStream(uri)) {
            java.nio.file.Files.copy(in, copy.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
            return copy.getAbsolutePath();
        } catch (Exception e) {
            return null;
        }
    }

    /** Whether the shared storage can be written. */
    public static boolean isStorageAvailable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /** Asks the gallery for a picture. */
    public static Intent getGalleryIntent(Activity activity) {
        return new Intent(Intent.ACTION_PICK).setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
    }
}
