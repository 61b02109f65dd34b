/*
 * Holds one location fix and its resolved address as a plain mutable bean, filled through setters
 * and read back through getters. kdLocationToJson turns a fix into the JSON object the pages read:
 * coordinates, accuracy, time and six address parts. Altitude, satellite count and the ad code
 * stay out of that JSON. The class is Serializable, so a fix can be written through Java
 * serialization, and toString gives a short form for logs.
 */
package com.galvonex.location.data;

/**
 * A location fix: coordinates, accuracy in metres, the fix's time, and the address parts a map SDK
 * resolves.
 */
public class YZJLocation implements java.io.Serializable {

    /**
     * No range check is made on either coordinate; a fix made with the no-argument constructor
     * stays at 0,0 until setLocation or the setters write it.
     */
    private double latitude;
    private double longitude;
    private float accuracy;
    private long time;
    private String city;
    private String street;
    private String featureName;
    private String address;
    private String province;
    private String district;
    private String adCode;
    private double altitude;
    private int satelliteNumber;

    /** The fix as the pages get it: coordinates, accuracy, time and the address parts. */
    public static org.json.JSONObject kdLocationToJson(YZJLocation location) throws org.json.JSONException {
        // Reads the fields directly, so a null location throws NullPointerException. A null
        // address part is left out of the object, because JSONObject.put with a null value removes
        // the key. A NaN or infinite coordinate makes put throw JSONException.
        return new org.json.JSONObject().put("latitude", location.latitude).put("longitude", location.longitude)
                .put("accuracy", location.accuracy).put("time", location.time).put("province", location.province)
                .put("city", location.city).put("district", location.district).put("street", location.street)
                .put("address", location.address).put("featureName", location.featureName);
    }

    public YZJLocation() {
    }

    public YZJLocation(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    /**
     * "latitude,longitude", as the map server's place search takes its location.
     */
    public String getAsLatLongString() {
        // Uses Java's default double-to-string conversion, so 31.2 and 121.5 give "31.2,121.5",
        // while a very small value such as 0.0001 comes out in exponent form as "1.0E-4".
        return latitude + "," + longitude;
    }

    public float getAccuracy() {
        return accuracy;
    }

    public void setAccuracy(float accuracy) {
        this.accuracy = accuracy;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setStreet(String street) {
        this.street = street;
    }

    public void setLocation(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public String getFeatureName() {
        return featureName;
    }

    public String getAddress() {
        return address;
    }

    public void setFeatureName(String featureName) {
        this.featureName = featureName;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public String getAdCode() {
        return adCode;
    }

    public void setAdCode(String adCode) {
        this.adCode = adCode;
    }

    public double getAltitude() {
        return altitude;
    }

    public void setAltitude(double altitude) {
        this.altitude = altitude;
    }

    public int getSatelliteNumber() {
        return satelliteNumber;
    }

    public void setSatelliteNumber(int satelliteNumber) {
        this.satelliteNumber = satelliteNumber;
    }

    @Override
    public String toString() {
        // Only address is included of the address parts; province, city, district, street,
        // featureName, adCode, altitude and satellite count are left out.
        return "YZJLocation{" + latitude + "," + longitude + ", accuracy=" + accuracy + ", time=" + time
                + ", address=" + address + "}";
    }
}
