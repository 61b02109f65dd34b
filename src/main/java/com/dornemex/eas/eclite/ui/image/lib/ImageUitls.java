package com.dornemex.eas.eclite.ui.image.lib;

import androidx.exifinterface.media.ExifInterface;

import java.io.IOException;

import common.ResourceUtils;

/**
 * Orientation of image files, from their EXIF data.
 */
public class ImageUitls {

    /** Where images the app writes are kept. */
    public static class Paths {
        public static final String imageCacheDir = ResourceUtils.getContext().getCacheDir() + "/images/";
    }

    /** Where an image to be shown comes from. */
    public enum ImageStatus {
        IMAGEDATA
    }

    /**
     * Degrees (0, 90, 180 or 270) the image is to be turned clockwise; 0 when unreadable.
     * mirrored counts the flipped orientations too.
     */
    public static int getImageDegree(String path, boolean mirrored) {
        try {
            ExifInterface exif = new ExifInterface(path);
            switch (exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                case ExifInterface.ORIENTATION_TRANSPOSE:
                    return mirrored ? 90 : 0;
                case ExifInterface.ORIENTATION_TRANSVERSE:
                    return mirrored ? 270 : 0;
                case ExifInterface.ORIENTATION_FLIP_VERTICAL:
                    return mirrored ? 180 : 0;
                default:
                    return 0;
            }
        } catch (IOException e) {
            return 0;
        }
    }

    /**
     * The EXIF orientation value of the image (1 normal .. 8), or 0 when unreadable; the flags
     * leave it unchanged.
     */
    public static int getImageOrientation(String path, boolean useCache, boolean strict, boolean dip) {
        try {
            return new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, 0);
        } catch (IOException e) {
            return 0;
        }
    }

    private static final java.util.Set<String> IMAGE_EXTS = new java.util.HashSet<>(java.util.Arrays.asList(
            "jpg", "jpeg", "png", "gif", "bmp", "webp", "heic"));

    /** Whether a file extension is a picture's. */
    public static boolean isImageExt(String ext) {
        return ext != null && IMAGE_EXTS.contains(ext.toLowerCase(java.util.Locale.US));
    }

    /** The icon of a file of the extension: a picture's, or the plain file's. */
    public static int getFileIcon(String ext, boolean large) {
        return isImageExt(ext) ? com.ten.cyzj.R.drawable.image_default_pic : com.ten.cyzj.R.drawable.mark_tip_link;
    }

    /** The app's drawable of the name, 0 where it has none. */
    public static int getDrawableResId(String name, boolean large) {
        android.content.Context context = ResourceUtils.getContext();
        return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
    }

    /** Drops the pictures made on the way (the app's image cache folder). */
    public static void clearCache() {
        java.io.File[] files = new java.io.File(com.galvonex.utils.StoragePaths.getImageCacheDir()).listFiles();
        for (int i = 0; files != null && i < files.length; i++) {
            files[i].delete();
        }
    }

    /**
     * Writes the picture at the URI into the file as a JPEG of the quality, scaled down to fit the
     * width and height.
     */
    public static void compressImage(android.content.Context context, android.net.Uri uri, java.io.File out, int width,
                                     int height, int quality, boolean keepRatio) throws java.io.IOException {
        android.graphics.Bitmap source;
        try (java.io.InputStream in = context.getContentResolver().openInputStream(uri)) {
            source = android.graphics.BitmapFactory.decodeStream(in);
        }
        if (source == null) {
            throw new java.io.IOException("no picture at " + uri);
        }
        float scale = Math.min(1f, Math.min(width / (float) source.getWidth(), height / (float) source.getHeight()));
        android.graphics.Bitmap scaled = android.graphics.Bitmap.createScaledBitmap(source,
                Math.max(1, Math.round(source.getWidth() * scale)), Math.max(1, Math.round(source.getHeight() * scale)), true);
        try (java.io.OutputStream os = new java.io.FileOutputStream(out)) {
            scaled.compress(android.graphics.Bitmap.CompressFormat.JPEG, quality, os);
        }
    }
}
