/*
 * Builds photo download URLs from the app base URL, a fixed download path, a photo id and a size
 * suffix taken from SADownloadType. It also offers small image helpers: a temp file path in the
 * cache directory, saving a webview image through the inherited saveBitmap, and finding a photo by
 * its local path.
 */
package com.galvonex.attendance.util;

import android.text.TextUtils;

import cb.ImageSaveBase;
import cb.WatermarkInfo;
import common.ResourceUtils;

import com.galvonex.attendance.data.external.PhotoUrl;
import com.galvonex.utils.BackgroundRunner;
import com.galvonex.utils.StoragePaths;

import java.io.File;
import java.util.List;

import appcontext.AppContextHolder;
import xq.FileIdHelper;

public class AttendImageUtils extends ImageSaveBase {
    public static String getDownloadBaseUrl(String fileid) {
        return AppContextHolder.getBaseUrl() + "/docrest/doc/user/downloadfile?fileId=";
    }

    /**
     * 拼接下载url的方法
     *
     * @param photoId
     * @param typeEnum
     * @return
     */
    public static String buildDownloadUrl(String photoId, SADownloadType typeEnum, String photoUrl) {
        // FileIdHelper derives the file id from photoUrl; buildFileUrl then places photoId right
        // after fileId= and adds the type suffix.
        return buildFileUrl(FileIdHelper.getFileId(photoUrl), photoId, typeEnum);
    }

    /**
     * 拼接下载url
     *
     * @param fileId
     * @param photoId
     * @param typeEnum
     * @return
     */
    private static String buildFileUrl(String fileId, String photoId, SADownloadType typeEnum) {
        // A null photoId returns null instead of a URL, and typeEnum must be non-null. For
        // example, photoId abc with THUMBNAIL gives the base URL plus
        // /docrest/doc/user/downloadfile?fileId=abc&thumbnail=.
        if (photoId == null) {
            return null;
        }
        return getDownloadBaseUrl(fileId) + photoId + typeEnum.getAppendStr();
    }

    public static File createTempImageFile() {
        String cachePath = StoragePaths.getCacheDir();
        String fileName = BackgroundRunner.createFileName(null);
        // This only builds the path; constructing a File creates nothing on disk.
        return new File(cachePath, fileName);
    }

    public static String saveWebviewImage(String url, String path, WatermarkInfo watermarkInfo) {
        return saveBitmap(1080, url, path, "yzj_webview_", null, watermarkInfo);
    }

    public static int indexOfPhotoUrl(List<PhotoUrl> allUrlList, PhotoUrl item) {
        // A null item, an empty local path or an empty list returns -1. Otherwise the first
        // element with an equal local path wins, and no other fields are compared.
        if (item == null ||
                TextUtils.isEmpty(item.getLocalPath()) ||
                ResourceUtils.isEmpty(allUrlList)) {
            return -1;
        }

        int size = allUrlList.size();
        for (int i = 0; i < size; i++) {
            PhotoUrl curUrl = allUrlList.get(i);
            if (TextUtils.equals(curUrl.getLocalPath(), item.getLocalPath())) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Each constant holds the query fragment appended after the id; NONE appends nothing and
     * leaves the plain id URL.
     */
    public enum SADownloadType {
        ORIGINAL(
                "&original="),
        BIG(
                "&big="),
        THUMBNAIL(
                "&thumbnail="),
        W186(
                "&w186="),
        W260(
                "&w260="),
        W280(
                "&w280="),
        W282(
                "&w282="),
        W314(
                "&w314="),
        W360(
                "&w360="),
        NONE(
                "");

        String mAppendStr = "";

        SADownloadType(String appendStr) {
            mAppendStr = appendStr;
        }

        public String getAppendStr() {
            return mAppendStr;
        }
    }
}
