/*
 * Holds one clock point of a shift: its clock window, whether and how it was clocked, its photos,
 * and the day's leave, travel and go-out marks, all set through plain accessors. It is Parcelable,
 * so a point can be handed between screens in an Intent or Bundle. writeToParcel and the Parcel
 * constructor must stay in step. Each value goes out and comes back in the same position with the
 * same width, so adding a field means adding it to both at the same place.
 */
package com.galvonex.attendance.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.galvonex.request.IProguardKeeper;

import java.util.ArrayList;

/**
 * One clock-in point of a shift (filled from the server's JSON): when it is due, whether it was
 * clocked and how, and the leave, travel and field-work marks of that day.
 */
public class SAttendSlotData implements IProguardKeeper, Parcelable {
    private String id;
    private String actionType;
    /**
     * Clock-in instant in milliseconds. AttendUtils treats a value of zero or less as not clocked:
     * the point gets the empty row, or counts as an open start or end in getSlotLevel.
     */
    private long clockInTime;
    private ArrayList<String> photoIds;
    private String clockInResultType;
    /**
     * Booleans cross the Parcel as one byte each (1 true, 0 false), matching readByte() != 0 in
     * the Parcel constructor.
     */
    private boolean needClockIn;
    /**
     * Position of the point in the day. AttendUtils.getPointName uses it when no name is set: with
     * more than two points, even indexes are starts and odd ones are ends; otherwise only index 0
     * is a start.
     */
    private int pointIndex;
    private String pointName;
    private String signOutPositionDetail;
    /**
     * Bounds of the clock window in milliseconds. Zero or less means no bound in getSlotLevel.
     * Once now passes a positive endWorkTime, an unclocked point counts as missed; from
     * startWorkTime on, it is highlighted.
     */
    private long startWorkTime;
    private long endWorkTime;
    /**
     * Scheduled time of the point. A value of zero or less marks a free clock record
     * (AttendUtils.isFree), and getHitTimeText shows it when endWorkTime is not positive.
     */
    private long workTime;
    private String timePointType;
    private String clockInResultDesc;
    private String signSource;
    private String remark;
    private boolean hasLeave;
    /**
     * Unlike hasLeave, travel and go-out are ints and cross the Parcel with writeInt/readInt.
     */
    private int hasTravel;
    private int hasGoOut;
    private int status;

    public SAttendSlotData() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getActionType() {
        return actionType;
    }

    public void setActionType(String actionType) {
        this.actionType = actionType;
    }

    public long getClockInTime() {
        return clockInTime;
    }

    public void setClockInTime(long clockInTime) {
        this.clockInTime = clockInTime;
    }

    public ArrayList<String> getPhotoIds() {
        return photoIds;
    }

    public void setPhotoIds(ArrayList<String> photoIds) {
        this.photoIds = photoIds;
    }

    public String getClockInResultType() {
        return clockInResultType;
    }

    public void setClockInResultType(String clockInResultType) {
        this.clockInResultType = clockInResultType;
    }

    public boolean isNeedClockIn() {
        return needClockIn;
    }

    public void setNeedClockIn(boolean needClockIn) {
        this.needClockIn = needClockIn;
    }

    public int getPointIndex() {
        return pointIndex;
    }

    public void setPointIndex(int pointIndex) {
        this.pointIndex = pointIndex;
    }

    public String getPointName() {
        return pointName;
    }

    public void setPointName(String pointName) {
        this.pointName = pointName;
    }

    public String getSignOutPositionDetail() {
        return signOutPositionDetail;
    }

    public void setSignOutPositionDetail(String signOutPositionDetail) {
        this.signOutPositionDetail = signOutPositionDetail;
    }

    public long getStartWorkTime() {
        return startWorkTime;
    }

    public void setStartWorkTime(long startWorkTime) {
        this.startWorkTime = startWorkTime;
    }

    public long getEndWorkTime() {
        return endWorkTime;
    }

    public void setEndWorkTime(long endWorkTime) {
        this.endWorkTime = endWorkTime;
    }

    public long getWorkTime() {
        return workTime;
    }

    public void setWorkTime(long workTime) {
        this.workTime = workTime;
    }

    public String getTimePointType() {
        return timePointType;
    }

    public void setTimePointType(String timePointType) {
        this.timePointType = timePointType;
    }

    public String getClockInResultDesc() {
        return clockInResultDesc;
    }

    public void setClockInResultDesc(String clockInResultDesc) {
        this.clockInResultDesc = clockInResultDesc;
    }

    public String getSignSource() {
        return signSource;
    }

    public void setSignSource(String signSource) {
        this.signSource = signSource;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public boolean isHasLeave() {
        return hasLeave;
    }

    public void setHasLeave(boolean hasLeave) {
        this.hasLeave = hasLeave;
    }

    public int getHasTravel() {
        return hasTravel;
    }

    public void setHasTravel(int hasTravel) {
        this.hasTravel = hasTravel;
    }

    public int getHasGoOut() {
        return hasGoOut;
    }

    public void setHasGoOut(int hasGoOut) {
        this.hasGoOut = hasGoOut;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    /**
     * Fields in declaration order; the Parcel constructor reads them back in the same order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.actionType);
        dest.writeLong(this.clockInTime);
        // writeStringList also accepts a null list, and createStringArrayList in the Parcel
        // constructor then gives back null, so a point with no photo list keeps a null list rather
        // than an empty one.
        dest.writeStringList(this.photoIds);
        dest.writeString(this.clockInResultType);
        dest.writeByte(this.needClockIn ? (byte) 1 : (byte) 0);
        dest.writeInt(this.pointIndex);
        dest.writeString(this.pointName);
        dest.writeString(this.signOutPositionDetail);
        dest.writeLong(this.startWorkTime);
        dest.writeLong(this.endWorkTime);
        dest.writeLong(this.workTime);
        dest.writeString(this.timePointType);
        dest.writeString(this.clockInResultDesc);
        dest.writeString(this.signSource);
        dest.writeString(this.remark);
        dest.writeByte(this.hasLeave ? (byte) 1 : (byte) 0);
        dest.writeInt(this.hasTravel);
        dest.writeInt(this.hasGoOut);
        dest.writeInt(this.status);
    }

    /**
     * Rebuilds a point from the Parcel by reading each value in the order writeToParcel wrote it.
     * Reading one out of order shifts every later field.
     */
    protected SAttendSlotData(Parcel in) {
        this.id = in.readString();
        this.actionType = in.readString();
        this.clockInTime = in.readLong();
        this.photoIds = in.createStringArrayList();
        this.clockInResultType = in.readString();
        this.needClockIn = in.readByte() != 0;
        this.pointIndex = in.readInt();
        this.pointName = in.readString();
        this.signOutPositionDetail = in.readString();
        this.startWorkTime = in.readLong();
        this.endWorkTime = in.readLong();
        this.workTime = in.readLong();
        this.timePointType = in.readString();
        this.clockInResultDesc = in.readString();
        this.signSource = in.readString();
        this.remark = in.readString();
        this.hasLeave = in.readByte() != 0;
        this.hasTravel = in.readInt();
        this.hasGoOut = in.readInt();
        this.status = in.readInt();
    }

    /**
     * Framework entry point that Android looks up by this exact name to unparcel points and arrays
     * of them.
     */
    public static final Creator<SAttendSlotData> CREATOR = new Creator<SAttendSlotData>() {
        @Override
        public SAttendSlotData createFromParcel(Parcel source) {
            return new SAttendSlotData(source);
        }

        @Override
        public SAttendSlotData[] newArray(int size) {
            return new SAttendSlotData[size];
        }
    };
}
