package com.dornemex.xuntong.lightapp.runtime.sa.utils;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * The light apps' files.
 */
public class FileUtils {
    /** Copies the file over the target, making its folder when missing. */
    public static void copyFile(File from, File to) throws IOException {
        to.getParentFile().mkdirs();
        Files.copy(from.toPath(), to.toPath(), StandardCopyOption.REPLACE_EXISTING);
    }
}
