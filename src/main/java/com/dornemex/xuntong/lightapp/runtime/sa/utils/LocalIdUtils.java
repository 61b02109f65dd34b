package com.dornemex.xuntong.lightapp.runtime.sa.utils;

import java.io.File;

/**
 * The local id under which a page names a file of its light app: the file's name in the app's
 * folder (StoragePaths.getSaveDir), as getLocalImgData and the uploads read it.
 */
public class LocalIdUtils {
    public static String toLocalId(String path) {
        return new File(path).getName();
    }
}
