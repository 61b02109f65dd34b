package common;

import android.media.ExifInterface;

/**
 * Reads a photo's orientation from its EXIF data.
 */
public class ExifUtils {

    /**
     * How far the photo must be turned clockwise to stand upright: 0, 90, 180 or 270; 0 when the
     * file has no orientation or can't be read.
     */
    public static int getRotateDegree(String path) {
        try {
            switch (new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (Exception e) {
            return 0;
        }
    }
}
