package com.galvonex.location.data.config;

/**
 * How a location request is made: which provider type it asks for (0: the host's default).
 */
public class LocationConfig {

    private int thirdLocType;

    public static LocationConfig getDefaultOnce() {
        return new LocationConfig();
    }

    public int getThirdLocType() {
        return thirdLocType;
    }
}
