/*
 * Guesses a download's file name with the platform helper, then stores it and an extension on the
 * given info object.
 */
package com.galvonex.utils;

import android.webkit.MimeTypeMap;
import android.webkit.URLUtil;

import com.melvenix.android.domain.KdFileInfo;

/**
 * Fills a download's file name and extension from what the server sent.
 */
public class FileInfoHelper {
    public static void fillFileInfo(String mimeType, String url, String contentDisposition, KdFileInfo info) {
        String name = URLUtil.guessFileName(url, contentDisposition, mimeType);
        info.setFileName(name);
        int dot = name.lastIndexOf('.');
        // Takes the text after the last dot, so "a.tar.gz" gives "gz". A name with no dot falls
        // back to the MIME type's mapped extension, which may be null.
        String ext = dot >= 0 ? name.substring(dot + 1) : MimeTypeMap.getSingleton().getExtensionFromMimeType(mimeType);
        info.setFileExt(ext == null ? "" : ext);
    }
}
