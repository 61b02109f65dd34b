/*
 * Clock-in record for one attendance point. It extends the slot data with a time-exceeded value, a
 * type string and a blink flag. It can be built by copying an existing slot's fields and converted
 * into an SARecentInfo entity.
 */
package com.galvonex.attendance.data;

import com.galvonex.room.cloudATT.SARecentInfo;

import java.util.ArrayList;

public class ClockInData extends SAttendSlotData {
    /**
     * Read by isHighLight, where only the value 1 counts as exceeded.
     */
    private int hitTimeExceed;
    private String type;
    //是否需要闪烁
    private boolean needBlink;

    public ClockInData() {
    }

    /**
     * Copies the slot's fields one by one; hitTimeExceed, type and needBlink keep their defaults
     * of 0, null and false.
     */
    public ClockInData(SAttendSlotData slotData) {
        setActionType(slotData.getActionType());
        setClockInTime(slotData.getClockInTime());
        setPhotoIds(slotData.getPhotoIds());
        setClockInResultType(slotData.getClockInResultType());
        setNeedClockIn(slotData.isNeedClockIn());
        setId(slotData.getId());
        setPointIndex(slotData.getPointIndex());
        setPointName(slotData.getPointName());
        setSignOutPositionDetail(slotData.getSignOutPositionDetail());
        setClockInResultType(slotData.getClockInResultType());
        setStartWorkTime(slotData.getStartWorkTime());
        setEndWorkTime(slotData.getEndWorkTime());
        setWorkTime(slotData.getWorkTime());
        setTimePointType(slotData.getTimePointType());
        setClockInResultDesc(slotData.getClockInResultDesc());
        setSignSource(slotData.getSignSource());
        setRemark(slotData.getRemark());
        setHasLeave(slotData.isHasLeave());
        setHasTravel(slotData.getHasTravel());
        setHasGoOut(slotData.getHasGoOut());
        setStatus(slotData.getStatus());
    }

    public int getHitTimeExceed() {
        return hitTimeExceed;
    }

    public String getType() {
        return type;
    }

    public boolean isHighLight() {
        return hitTimeExceed == 1;
    }

    /**
     * Whether the point needs no clock-in for a reason of its own (leave, a trip), rather than
     * because it is already clocked.
     */
    public boolean isRealNoNeedClockIn() {
        // A clock-in time of zero or less counts as not clocked. With needClockIn false, a time of
        // 0 gives true and a positive time gives false.
        return !isNeedClockIn() && getClockInTime() <= 0;
    }

    public boolean isNeedBlink() {
        return needBlink;
    }

    public void setHitTimeExceed(int hitTimeExceed) {
        this.hitTimeExceed = hitTimeExceed;
    }

    public void setNeedBlink(boolean needBlink) {
        this.needBlink = needBlink;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * Copies the display and result fields into a new entity; the id, the status and this class's
     * own three fields are not carried over.
     */
    public static SARecentInfo toRecentEntity(ClockInData slot) {
        SARecentInfo recentDaoInfo = new SARecentInfo();
        recentDaoInfo.setActionType(slot.getActionType());
        recentDaoInfo.setClockInTime(slot.getClockInTime());
        // A null photo list becomes a new empty list, so the entity never holds null photo ids.
        recentDaoInfo.setPhotoIds(slot.getPhotoIds() == null ? new ArrayList<>() : slot.getPhotoIds());
        recentDaoInfo.setClockInResultType(slot.getClockInResultType());
        recentDaoInfo.setNeedClockIn(slot.isNeedClockIn());
        recentDaoInfo.setPointIndex(slot.getPointIndex());
        recentDaoInfo.setPointName(slot.getPointName());
        recentDaoInfo.setSignOutPositionDetail(slot.getSignOutPositionDetail());
        recentDaoInfo.setClockInResultType(slot.getClockInResultType());
        recentDaoInfo.setStartWorkTime(slot.getStartWorkTime());
        recentDaoInfo.setEndWorkTime(slot.getEndWorkTime());
        recentDaoInfo.setWorkTime(slot.getWorkTime());
        recentDaoInfo.setTimePointType(slot.getTimePointType());
        recentDaoInfo.setClockInResultDesc(slot.getClockInResultDesc());
        recentDaoInfo.setSignSource(slot.getSignSource());
        recentDaoInfo.setRemark(slot.getRemark());
        recentDaoInfo.setHasLeave(slot.isHasLeave());
        recentDaoInfo.setHasTravel(slot.getHasTravel());
        recentDaoInfo.setHasGoOut(slot.getHasGoOut());
        return recentDaoInfo;
    }
}
