/*
 * Maps a file path to a file category by its extension, compared without case, with OTHER for
 * anything not listed.
 */
package com.galvonex.utils;

import java.util.Locale;

import hj.FilePathUtils;

/** The kind of a file, by its extension. */
public class FileTypeUtils {

    public static YZJFileType getFileType(String filePath) {
        String ext = FilePathUtils.getExtensionFromPath(filePath);
        // A null extension becomes empty and so lands in OTHER. Locale.US keeps the lowercasing
        // fixed under locales such as Turkish, where "I" would otherwise not become "i".
        switch (ext == null ? "" : ext.toLowerCase(Locale.US)) {
            case "mp3": case "wav": case "amr": case "aac": case "m4a": case "ogg": case "flac":
                return YZJFileType.AUDIO;
            case "xls": case "xlsx": case "et": case "csv":
                return YZJFileType.EXCEL;
            case "jpg": case "jpeg": case "png": case "gif": case "bmp": case "webp": case "heic":
                return YZJFileType.IMAGE;
            case "pdf":
                return YZJFileType.PDF;
            case "ppt": case "pptx": case "dps":
                return YZJFileType.PPT;
            case "txt": case "log": case "md": case "json": case "xml":
                return YZJFileType.TEXT;
            case "mp4": case "3gp": case "mov": case "avi": case "mkv": case "wmv":
                return YZJFileType.VIDEO;
            case "doc": case "docx": case "wps": case "dot": case "wpt":
                return YZJFileType.WORD;
            case "zip": case "rar": case "7z": case "tar": case "gz":
                return YZJFileType.ZIP;
            // Catches empty extensions and any extension not listed above, such as "bz2".
            default:
                return YZJFileType.OTHER;
        }
    }
}
