package com.galvonex.location.data.config;

/**
 * How a location request is made: which provider type it asks for (0: the host's default).
 */
public class LocationConfig {

    private int thirdLocType;
    private boolean checkGlobalLocPerm;

    public static LocationConfig getDefaultOnce() {
        return new LocationConfig();
    }

    public static LocationConfig getDefaultContinuous() {
        return new LocationConfig();
    }

    public void setThirdLocType(int thirdLocType) {
        this.thirdLocType = thirdLocType;
    }

    /** Whether the app-wide location permission is checked before locating. */
    public void setCheckGlobalLocPerm(boolean checkGlobalLocPerm) {
        this.checkGlobalLocPerm = checkGlobalLocPerm;
    }

    public int getThirdLocType() {
        return thirdLocType;
    }
}
