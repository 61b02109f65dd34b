package imaging;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Bitmap helpers of the web container.
 */
public class BitmapUtils {
    /** The image the bytes encode, or null when they are none. */
    public static Bitmap fromBytes(byte[] bytes) {
        return bytes == null ? null : BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }
}
