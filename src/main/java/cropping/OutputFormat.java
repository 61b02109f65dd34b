package cropping;

import android.graphics.Bitmap;

/**
 * The picture formats a crop is written in.
 */
public class OutputFormat {
    public static final Bitmap.CompressFormat JPEG = Bitmap.CompressFormat.JPEG;
}
