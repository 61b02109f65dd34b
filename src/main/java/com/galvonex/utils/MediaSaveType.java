package com.galvonex.utils;

/**
 * What a saved media file is, which decides where it is kept.
 */
public enum MediaSaveType {
    take_photo
}
