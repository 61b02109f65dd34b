/*
 * Holds three flags that record whether GPS, Wi-Fi and cell positioning were denied. The static
 * helpers take a possibly null instance, change it in place and return it, or create a fresh
 * all-false instance when given null. isPermIssueFailed reports failure only when all three
 * sources are denied.
 */
package com.galvonex.location.data.config;

import com.galvonex.request.IProguardKeeper;

import java.io.Serializable;

public class PermDeny implements Serializable, IProguardKeeper {

    private boolean gpsDeny;
    private boolean wifiDeny;
    private boolean cellDeny;

    public PermDeny(boolean gpsDeny, boolean wifiDeny, boolean cellDeny) {
        this.gpsDeny = gpsDeny;
        this.wifiDeny = wifiDeny;
        this.cellDeny = cellDeny;
    }

    public PermDeny() {
    }

    public boolean isGpsDeny() {
        return gpsDeny;
    }

    public void setGpsDeny(boolean gpsDeny) {
        this.gpsDeny = gpsDeny;
    }

    public boolean isWifiDeny() {
        return wifiDeny;
    }

    public void setWifiDeny(boolean wifiDeny) {
        this.wifiDeny = wifiDeny;
    }

    public boolean isCellDeny() {
        return cellDeny;
    }

    public void setCellDeny(boolean cellDeny) {
        this.cellDeny = cellDeny;
    }

    /**
     * Changes and returns the same object it was given, so callers can write x = setCellDeny(x,
     * true) whether or not x was null yet.
     */
    public static PermDeny setCellDeny(PermDeny permConfig , boolean cellDeny) {
        PermDeny permDeny = permConfig;
        if (permDeny == null) {
            permDeny = new PermDeny();
        }
        permDeny.setCellDeny(cellDeny);
        return permDeny;
    }

    public static PermDeny setGpsDeny(PermDeny permConfig , boolean gpsDeny) {
        PermDeny permDeny = permConfig;
        if (permDeny == null) {
            permDeny = new PermDeny();
        }
        permDeny.setGpsDeny(gpsDeny);
        return permDeny;
    }

    public static PermDeny setWifiDeny(PermDeny permConfig , boolean wifiDeny) {
        PermDeny permDeny = permConfig;
        if (permDeny == null) {
            permDeny = new PermDeny();
        }
        permDeny.setWifiDeny(wifiDeny);
        return permDeny;
    }

    /**
     * A null argument yields a new instance whose flags are false by field default. Otherwise all
     * three flags are cleared on the given object.
     */
    public static PermDeny reset(PermDeny permConfig) {
        PermDeny permDeny = permConfig;
        if (permDeny == null) {
            permDeny = new PermDeny();
        } else {
            permDeny.setCellDeny(false);
            permDeny.setGpsDeny(false);
            permDeny.setWifiDeny(false);
        }
        return permDeny;
    }

    /**
     * Needs all three denials: gps and wifi denied with cell allowed gives false, and null gives
     * false.
     */
    public static boolean isPermIssueFailed(PermDeny permDeny) {
        return permDeny != null && permDeny.isCellDeny() && permDeny.isGpsDeny() && permDeny.isWifiDeny();
    }
}
