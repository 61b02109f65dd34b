package com.galvonex.filemanager.api.core;

/**
 * What a light app downloads a file as: each kind goes to its own folder of the app's.
 */
public enum FileDownType {
    audio,
    video,
    image
}
