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
}
