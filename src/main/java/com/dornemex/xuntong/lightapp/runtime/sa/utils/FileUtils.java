package com.dornemex.xuntong.lightapp.runtime.sa.utils;

import java.io.File;
import java.io.IOException;

/**
 * The light apps' files.
 */
public class FileUtils {
    /** Copies the file over the target, making its folder when missing. */
    public static void copyFile(File from, File to) throws IOException {
        org.apache.commons.io.FileUtils.copyFile(from, to);
    }
}
