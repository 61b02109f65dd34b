/*
 * Looks up a video's thumbnail file path in the external media store by video id. It returns null
 * when no row matches or the query throws.
 */
package video;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

/**
 * The path of a video's thumbnail in the device's media store, or null.
 */
public class VideoThumbHelper {
    public static String getThumbPath(Context context, long videoThumbId) {
        try (Cursor c = context.getContentResolver().query(MediaStore.Video.Thumbnails.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Video.Thumbnails.DATA}, MediaStore.Video.Thumbnails.VIDEO_ID + " = ?",
                new String[]{String.valueOf(videoThumbId)}, null)) {
            // Only the first matching row is read; a null cursor also yields null.
            return c != null && c.moveToFirst() ? c.getString(0) : null;
        } catch (Exception e) {
            return null;
        }
    }
}
