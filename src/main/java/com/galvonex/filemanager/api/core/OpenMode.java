package com.galvonex.filemanager.api.core;

/**
 * Which file browser the file picker opens first: the app's downloaded files or the device's storage.
 */
public enum OpenMode {
    YZJ_OWN(1), LOCAL(2);

    private final int value;

    OpenMode(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
