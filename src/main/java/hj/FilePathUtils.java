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

    /** The length of the file at the path, 0 when there is none. */
    public static long getFileSize(String path) {
        return TextUtils.isEmpty(path) ? 0 : new File(path).length();
    }

    /** The total length of the files under the path (the file's own length for a file). */
    public static long getDirSize(String path) {
        return TextUtils.isEmpty(path) ? 0 : sizeOf(new File(path));
    }

    private static long sizeOf(File file) {
        File[] children = file.listFiles();
        if (children == null) {
            return file.isFile() ? file.length() : 0;
        }
        long size = 0;
        for (File child : children) {
            size += sizeOf(child);
        }
        return size;
    }

    /** Deletes what the folder holds, and the folder itself when deleteSelf; false when something stays. */
    public static boolean deleteDir(File dir, boolean deleteSelf) {
        boolean deleted = true;
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) {
                deleted &= child.isDirectory() ? deleteDir(child, true) : child.delete();
            }
        }
        return deleteSelf ? dir.delete() && deleted : deleted;
    }
}
