package com.hpplay.sdk.source.browse.api;

/**
 * Stand-in for the screen-casting SDK's description of a receiving device (a TV or a box, which
 * can't be had here): its name.
 */
public class LelinkServiceInfo {

    private final String name;

    public LelinkServiceInfo(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
