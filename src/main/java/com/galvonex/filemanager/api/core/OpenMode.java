package com.galvonex.filemanager.api.core;

/**
 * Which file browser the file picker opens first.
 */
public enum OpenMode {
    YZJ_OWN(1), SYSTEM(2);

    private final int value;

    OpenMode(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
