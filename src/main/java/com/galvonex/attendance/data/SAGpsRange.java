/*
 * A location point for attendance: address, alias, names and ids, latitude and longitude with an
 * offset, and a public flag. It is Serializable and Parcelable. The Parcel constructor reads the
 * fields in the order writeToParcel writes them, and CREATOR builds instances and arrays from a
 * Parcel.
 */
package com.galvonex.attendance.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.galvonex.request.IProguardKeeper;

import java.io.Serializable;

/**
 * Plain bean; every field stays null, 0 or false until set.
 */
public class SAGpsRange implements IProguardKeeper, Serializable, android.os.Parcelable {
    private String address;
    private String alias;
    private String attendancePointType;
    private String buId;
    private String countryType;
    private String createUserOid;
    private String eid;
    private double lat;//纬度
    private double lng;//经度
    /**
     * No unit is fixed here; the value is stored and parcelled as an int.
     */
    private int offset;//误差范围
    private String positionName;//地址备注
    private boolean publicPoint;
    private String updateUserOid;

    public SAGpsRange() {
    }

    public String getAddress() {
        return address;
    }

    public String getAlias() {
        return alias;
    }

    public String getAttendancePointType() {
        return attendancePointType;
    }

    public String getBuId() {
        return buId;
    }

    public String getCountryType() {
        return countryType;
    }

    public String getCreateUserOid() {
        return createUserOid;
    }

    public String getEid() {
        return eid;
    }

    public double getLat() {
        return lat;
    }

    public double getLng() {
        return lng;
    }

    public int getOffset() {
        return offset;
    }

    public String getPositionName() {
        return positionName;
    }

    public String getUpdateUserOid() {
        return updateUserOid;
    }

    public boolean isPublicPoint() {
        return publicPoint;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public void setAttendancePointType(String attendancePointType) {
        this.attendancePointType = attendancePointType;
    }

    public void setBuId(String buId) {
        this.buId = buId;
    }

    public void setCountryType(String countryType) {
        this.countryType = countryType;
    }

    public void setCreateUserOid(String createUserOid) {
        this.createUserOid = createUserOid;
    }

    public void setEid(String eid) {
        this.eid = eid;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public void setLng(double lng) {
        this.lng = lng;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public void setPositionName(String positionName) {
        this.positionName = positionName;
    }

    public void setPublicPoint(boolean publicPoint) {
        this.publicPoint = publicPoint;
    }

    public void setUpdateUserOid(String updateUserOid) {
        this.updateUserOid = updateUserOid;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The field order here is the parcel layout: seven strings, two doubles, an int, a string, a
     * byte and a string. The Parcel constructor must read the same types in the same order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.address);
        dest.writeString(this.alias);
        dest.writeString(this.attendancePointType);
        dest.writeString(this.buId);
        dest.writeString(this.countryType);
        dest.writeString(this.createUserOid);
        dest.writeString(this.eid);
        dest.writeDouble(this.lat);
        dest.writeDouble(this.lng);
        dest.writeInt(this.offset);
        dest.writeString(this.positionName);
        // publicPoint is written as a single byte, 1 for true and 0 for false.
        dest.writeByte(this.publicPoint ? (byte) 1 : (byte) 0);
        dest.writeString(this.updateUserOid);
    }

    /**
     * Mirrors writeToParcel step for step; a missing or swapped read shifts every later field.
     */
    protected SAGpsRange(Parcel in) {
        this.address = in.readString();
        this.alias = in.readString();
        this.attendancePointType = in.readString();
        this.buId = in.readString();
        this.countryType = in.readString();
        this.createUserOid = in.readString();
        this.eid = in.readString();
        this.lat = in.readDouble();
        this.lng = in.readDouble();
        this.offset = in.readInt();
        this.positionName = in.readString();
        // Any non-zero byte reads back as true.
        this.publicPoint = in.readByte() != 0;
        this.updateUserOid = in.readString();
    }

    /**
     * Lets Android rebuild instances and arrays of this type from a Parcel.
     */
    public static final Creator<SAGpsRange> CREATOR = new Creator<SAGpsRange>() {
        @Override
        public SAGpsRange createFromParcel(Parcel source) {
            return new SAGpsRange(source);
        }

        @Override
        public SAGpsRange[] newArray(int size) {
            return new SAGpsRange[size];
        }
    };
}
