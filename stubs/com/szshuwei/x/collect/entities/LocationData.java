package com.szshuwei.x.collect.entities;

/**
 * Stand-in for the Shuwei indoor-location SDK's fix. The SDK (and so any fix from it) is not here.
 */
public class LocationData {

    private double latitude;
    private double longitude;
    private double accuracy;
    private String city;
    private String street;
    private String name;
    private String address;

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public double getAccuracy() {
        return accuracy;
    }

    public String getCity() {
        return city;
    }

    public String getStreet() {
        return street;
    }

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }
}
