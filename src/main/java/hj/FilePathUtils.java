package hj;

import android.text.TextUtils;

import java.io.File;

/** A file's extension and whether it is there. */
public class FilePathUtils {

    /** The part of the name after its last dot, or null. */
    public static String getExtensionFromPath(String path) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        String name = new File(path).getName();
        int dot = name.lastIndexOf('.');
        return dot < 0 || dot == name.length() - 1 ? null : name.substring(dot + 1);
    }

    public static String getExtension(File file) {
        return file == null ? null : getExtensionFromPath(file.getName());
    }

    public static boolean isFileExists(String path) {
        return !TextUtils.isEmpty(path) && new File(path).isFile();
    }
}
