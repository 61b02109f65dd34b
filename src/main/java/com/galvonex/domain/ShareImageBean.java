package com.galvonex.domain;

import java.io.Serializable;

/**
 * A picture shared into a chat: its path on the device.
 */
public class ShareImageBean implements Serializable {
    private final String path;

    public ShareImageBean(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }
}
