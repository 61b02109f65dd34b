/*
 * Shift data for one day: name, colour, short name, the rest, free and no-schedule flags, a free
 * time window, calculation types and the list of time slots. It is both Serializable and
 * Parcelable. writeToParcel and the Parcel constructor handle the fields in one fixed order, and
 * CREATOR rebuilds instances from that stream. makeAllowSelectShiftNone returns a marker entry
 * that carries only a fixed class id.
 */
package com.galvonex.attendance.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.galvonex.request.IProguardKeeper;

import java.io.Serializable;
import java.util.List;

public class SAClassInfo implements IProguardKeeper, Serializable, android.os.Parcelable {
    private String classId;
    //班次名称
    private String className;
    //班次颜色
    private String color;
    /**
     * Free-shift flag; the matching free time window is kept in the two fields that follow.
     */
    private boolean free;
    //自由时间段结束时间
    private long freeEndWorkTime;
    //自由时间段开始时间
    private long freeStartWorkTime;
    //是否是休息班次
    private boolean rest;
    //生成排班的日期
    private long shiftDay;
    private String shortName;
    /**
     * Exposed as getTimeSlots and setTimeSlots and parcelled through SAttendSlotData.CREATOR.
     */
    private List<SAttendSlotData> timePoints;
    //无排班
    private boolean noSchedule;
    private String hoursCalcType;
    private String statusCalcType;


    /**
     * Builds an entry whose only set field is the class id "CLOCK_WITHOUT_SCHEDULE"; all flags are
     * false, all times 0 and all other fields null.
     */
    public static SAClassInfo makeAllowSelectShiftNone() {
        final SAClassInfo selectShiftNone = new SAClassInfo();
        selectShiftNone.setClassId("CLOCK_WITHOUT_SCHEDULE");
        return selectShiftNone;
    }

    public SAClassInfo() {
    }

    public String getClassId() {
        return classId;
    }

    public String getClassName() {
        return className;
    }

    public String getColor() {
        return color;
    }

    public long getFreeEndWorkTime() {
        return freeEndWorkTime;
    }

    public long getFreeStartWorkTime() {
        return freeStartWorkTime;
    }

    public String getHoursCalcType() {
        return hoursCalcType;
    }

    public long getShiftDay() {
        return shiftDay;
    }

    public String getShortName() {
        return shortName;
    }

    public String getStatusCalcType() {
        return statusCalcType;
    }

    /**
     * Returns the stored list itself, so changes made through it change this object.
     */
    public List<SAttendSlotData> getTimeSlots() {
        return timePoints;
    }

    public boolean isFree() {
        return free;
    }

    public boolean isNoSchedule() {
        return noSchedule;
    }

    public boolean isRest() {
        return rest;
    }

    public void setClassId(String classId) {
        this.classId = classId;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public void setFree(boolean free) {
        this.free = free;
    }

    public void setFreeEndWorkTime(long freeEndWorkTime) {
        this.freeEndWorkTime = freeEndWorkTime;
    }

    public void setFreeStartWorkTime(long freeStartWorkTime) {
        this.freeStartWorkTime = freeStartWorkTime;
    }

    public void setHoursCalcType(String hoursCalcType) {
        this.hoursCalcType = hoursCalcType;
    }

    public void setNoSchedule(boolean noSchedule) {
        this.noSchedule = noSchedule;
    }

    public void setRest(boolean rest) {
        this.rest = rest;
    }

    public void setShiftDay(long shiftDay) {
        this.shiftDay = shiftDay;
    }

    public void setShortName(String shortName) {
        this.shortName = shortName;
    }

    public void setStatusCalcType(String statusCalcType) {
        this.statusCalcType = statusCalcType;
    }

    public void setTimeSlots(List<SAttendSlotData> timePoints) {
        this.timePoints = timePoints;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Booleans are written as one byte, 1 or 0, and the read side treats any non-zero byte as
     * true.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.classId);
        dest.writeString(this.className);
        dest.writeString(this.color);
        dest.writeByte(this.free ? (byte) 1 : (byte) 0);
        dest.writeLong(this.freeEndWorkTime);
        dest.writeLong(this.freeStartWorkTime);
        dest.writeByte(this.rest ? (byte) 1 : (byte) 0);
        dest.writeLong(this.shiftDay);
        dest.writeString(this.shortName);
        // The list is read back with SAttendSlotData.CREATOR, so its elements come back as that
        // base type.
        dest.writeTypedList(this.timePoints);
        dest.writeByte(this.noSchedule ? (byte) 1 : (byte) 0);
        dest.writeString(this.hoursCalcType);
        dest.writeString(this.statusCalcType);
    }

    /**
     * Reads in exactly the order writeToParcel writes. A new field must go at the same position on
     * both sides, or every later value is read from the wrong place.
     */
    protected SAClassInfo(Parcel in) {
        this.classId = in.readString();
        this.className = in.readString();
        this.color = in.readString();
        this.free = in.readByte() != 0;
        this.freeEndWorkTime = in.readLong();
        this.freeStartWorkTime = in.readLong();
        this.rest = in.readByte() != 0;
        this.shiftDay = in.readLong();
        this.shortName = in.readString();
        this.timePoints = in.createTypedArrayList(SAttendSlotData.CREATOR);
        this.noSchedule = in.readByte() != 0;
        this.hoursCalcType = in.readString();
        this.statusCalcType = in.readString();
    }

    public static final Creator<SAClassInfo> CREATOR = new Creator<SAClassInfo>() {
        @Override
        public SAClassInfo createFromParcel(Parcel source) {
            return new SAClassInfo(source);
        }

        @Override
        public SAClassInfo[] newArray(int size) {
            return new SAClassInfo[size];
        }
    };
}
