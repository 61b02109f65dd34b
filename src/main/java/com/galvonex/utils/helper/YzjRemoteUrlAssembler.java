package com.galvonex.utils.helper;

import android.net.Uri;

import com.melvenix.android.util.UrlUtils;

/** The addresses of files at the app's server: a download of a file, at a size. */
public class YzjRemoteUrlAssembler {

    /** The sizes a picture can be had at (W280: 280 pixels wide); ORIGINAL as kept. */
    public enum DownloadType {
        ORIGINAL, W280
    }

    /** The download of the file of the business (e.g. "xuntong", the chat's), at the size. */
    public static String assembleUrl(String fileId, DownloadType type, String business) {
        Uri.Builder url = Uri.parse(UrlUtils.buildUrl("docrest/doc/user/downloadfile")).buildUpon()
                .appendQueryParameter("fileId", fileId).appendQueryParameter("business", business);
        if (type == DownloadType.W280) {
            url.appendQueryParameter("spec", "280");
        }
        return url.build().toString();
    }
}
