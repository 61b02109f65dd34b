package util;

import android.util.Base64;

/**
 * Base64 of image data that pages hand over.
 */
public class Base64Utils {
    public static byte[] decode(String text) {
        return Base64.decode(text, Base64.DEFAULT);
    }
}
