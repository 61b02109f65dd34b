package picker;

import android.webkit.MimeTypeMap;

import java.util.Locale;

import hj.FilePathUtils;

/** The MIME type of a file by its extension. */
public class MimeTypeUtils {

    public static String getExtension(String fileName) {
        return FilePathUtils.getExtensionFromPath(fileName);
    }

    /** The type, or null where the extension names none. */
    public static String getMimeType(String ext) {
        return MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext.toLowerCase(Locale.US));
    }
}
