package com.galvonex.attendance.data;

/**
 * Where an inside clock-in is made: the range's or Wi-Fi's name, the full and the short address,
 * and whether it is a Wi-Fi.
 */
public class SAFeatureData {
    private final String feature;
    private final String featureDetail;
    private final String simpleDetail;
    private final boolean wifiAddress;

    public SAFeatureData(String feature, String featureDetail, String simpleDetail, boolean wifiAddress) {
        this.feature = feature;
        this.featureDetail = featureDetail;
        this.simpleDetail = simpleDetail;
        this.wifiAddress = wifiAddress;
    }

    public String getFeature() {
        return feature;
    }

    public String getFeatureDetail() {
        return featureDetail;
    }

    public String getSimpleDetail() {
        return simpleDetail;
    }

    public boolean isWifiAddress() {
        return wifiAddress;
    }
}
