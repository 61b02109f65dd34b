package com.galvonex.utils;

import java.io.File;

import common.ResourceUtils;

/**
 * Where the app keeps its files.
 */
public class StoragePaths {

    public static String getRootPath() {
        return new File(ResourceUtils.getContext().getFilesDir(), "cyzj").getAbsolutePath();
    }

    /** Files the app makes for a while (a photo before its watermark), made when missing. */
    public static String getCacheDir() {
        File dir = new File(getRootPath(), "cache");
        dir.mkdirs();
        return dir.getAbsolutePath();
    }

    /**
     * Where photos taken in the app are kept, made when missing.
     */
    public static String getPhotoDir() {
        File dir = new File(getRootPath(), "photo");
        dir.mkdirs();
        return dir.getAbsolutePath();
    }

    /**
     * The folder of downloaded files, ending in "/", made when missing.
     */
    public static String getDownloadDir() {
        File dir = new File(getRootPath(), "download");
        dir.mkdirs();
        return dir.getAbsolutePath() + "/";
    }

    /** Where recordings are kept: the given folder name under the root, or "record"; made when missing. */
    public static String getRecordDir(String saveDir) {
        File dir = new File(getRootPath(), saveDir == null || saveDir.isEmpty() ? "record" : saveDir);
        dir.mkdirs();
        return dir.getAbsolutePath();
    }

    /** The file that a recording of the given id is kept in. */
    public static String getVoiceRecordPath(String id) {
        return getRecordDir(null) + File.separator + id + ".amr";
    }

    /** The downloads of the signed-in user in the current company: the download folder. */
    public static String getUserTeamAssociatedDownloadDir() {
        return getDownloadDir();
    }

    /** The web views' application cache. */
    public static String getAppCachePath() {
        return new File(getRootPath(), "webcache").getAbsolutePath();
    }

    /** The web views' geolocation permissions. */
    public static String getGeolocationPath() {
        return new File(getRootPath(), "geolocation").getAbsolutePath();
    }

    /** The folders of pictures: taken (camera), edited (image) and made on the way (cache); each ends with "/", made when missing. */
    public static String getCameraDir() {
        return getDir("camera");
    }

    public static String getImageDir() {
        return getDir("image");
    }

    public static String getImageCacheDir() {
        return getDir("imagecache");
    }

    /** Where files the user keeps (and other apps save into) go: the downloads. */
    public static String getSavePath() {
        return getDownloadDir();
    }

    public static String getTempFolderPath() {
        return getDir("temp");
    }

    public static String getCachePath() {
        return getCacheDir();
    }

    /** A light app's own files, each under its local id; ends with "/", made when missing. */
    public static String getSaveDir(String appId) {
        return getDir("lightapp" + File.separator + (appId == null || appId.isEmpty() ? "web" : appId));
    }

    /** A light app's temporary files, the compressed copies before they move into getSaveDir; ends with "/". */
    public static String getTempDir(String appId) {
        return mkdirs(getSaveDir(appId) + "temp" + File.separator);
    }

    /** The folders of thumbnails, video files, crash reports, patches and unfinished downloads; each ends with "/", made when missing. */
    public static String getThumbnailDir() {
        return getDir("thumbnail");
    }

    public static String getVideoDir() {
        return getDir("video");
    }

    public static String getCrashDir() {
        return getDir("crash");
    }

    public static String getPatchDir() {
        return getDir("patch");
    }

    public static String getDownloadTempDir() {
        return getDir("download_temp");
    }

    /** A light app's audio, video and picture files, each under its own folder of the app's (getSaveDir). */
    public static String getAudioDir(String appId) {
        return mkdirs(getSaveDir(appId) + "audio" + File.separator);
    }

    public static String getVideoDir(String appId) {
        return mkdirs(getSaveDir(appId) + "video" + File.separator);
    }

    public static String getImageDir(String appId) {
        return mkdirs(getSaveDir(appId) + "image" + File.separator);
    }

    /** The file in the folder that a download of the file goes to: its name, or its id when it has none. */
    public static String getFilePath(android.content.Context context, String dir, com.melvenix.android.domain.KdFileInfo info) {
        String name = info.getFileName() == null || info.getFileName().isEmpty() ? info.getFileId() : info.getFileName();
        return new File(dir, name).getAbsolutePath();
    }

    private static String mkdirs(String dir) {
        new File(dir).mkdirs();
        return dir;
    }

    /** The installed package of the app. */
    public static String getAppDir() {
        return ResourceUtils.getContext().getApplicationInfo().sourceDir;
    }

    /** The app's private data folder. */
    public static String getAppDataDir() {
        return ResourceUtils.getContext().getApplicationInfo().dataDir;
    }

    /** A folder under the root by its name; ends with "/", made when missing. */
    public static String getDir(String name) {
        File dir = new File(getRootPath(), name);
        dir.mkdirs();
        return dir.getAbsolutePath() + File.separator;
    }
}
