/*
 * Holds one shift check-in point as read from the check-in point table. All seven fields are
 * strings, set once through the constructor and only read afterwards. fromCursor builds a point
 * from the cursor's current row, so the caller must move the cursor onto a row first.
 */
package com.galvonex.checkin.data;

import android.database.Cursor;

import com.galvonex.checkin.data.database.CheckinPointHelper.PointDBInfo;

/**
 * A check-in point of the shift (its id, name, type, place in the day and its start, end and middle
 * times), as kept in the checkinpointdb table.
 */
public class PointBean {
    private String pointId;
    private String pointName;
    private String pointType;
    private String pointIndex;
    private String startTime;
    private String endTime;
    private String middleTime;

    /**
     * Leaves every field null, and with no setters such a point stays empty.
     */
    public PointBean() {
    }

    public PointBean(String pointId, String pointName, String pointType, String pointIndex, String startTime,
            String endTime, String middleTime) {
        this.pointId = pointId;
        this.pointName = pointName;
        this.pointType = pointType;
        this.pointIndex = pointIndex;
        this.startTime = startTime;
        this.endTime = endTime;
        this.middleTime = middleTime;
    }

    /**
     * Each column is looked up by name, so a cursor whose projection lacks any of the seven
     * columns throws IllegalArgumentException instead of returning a partial point. A SQL NULL in
     * a column comes back as a null field.
     */
    public static PointBean fromCursor(Cursor c) {
        return new PointBean(c.getString(c.getColumnIndexOrThrow(PointDBInfo.POINT_ID)),
                c.getString(c.getColumnIndexOrThrow(PointDBInfo.POINT_NAME)),
                c.getString(c.getColumnIndexOrThrow(PointDBInfo.POINT_TYPE)),
                c.getString(c.getColumnIndexOrThrow(PointDBInfo.POINT_INDEX)),
                c.getString(c.getColumnIndexOrThrow(PointDBInfo.POINT_START_TIME)),
                c.getString(c.getColumnIndexOrThrow(PointDBInfo.POINT_END_TIME)),
                c.getString(c.getColumnIndexOrThrow(PointDBInfo.POINT_MIDDLE_TIME)));
    }

    public String getPointId() {
        return pointId;
    }

    public String getPointName() {
        return pointName;
    }

    public String getPointType() {
        return pointType;
    }

    public String getPointIndex() {
        return pointIndex;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public String getMiddleTime() {
        return middleTime;
    }
}
