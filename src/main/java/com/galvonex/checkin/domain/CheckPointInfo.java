package com.galvonex.checkin.domain;

import java.io.Serializable;

/**
 * A place picked on the location picker: its name, its address and its coordinates.
 */
public class CheckPointInfo implements Serializable {
    public String positionName;
    public String address;
    public double lng;
    public double lat;
}
