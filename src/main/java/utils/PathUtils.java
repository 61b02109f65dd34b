package utils;

import java.io.File;

/**
 * Paths handed over by name: whether a name is the path of a file on the device (absolute), not a
 * resource's name.
 */
public class PathUtils {

    public static boolean isFilePath(String name) {
        return name != null && new File(name).isAbsolute();
    }
}
