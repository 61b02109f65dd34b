package attendevents;

import com.galvonex.attendance.data.wrap.SAttendResult;

import com.galvonex.attendance.data.SAOfflinePhotoData;

/**
 * An attendance happening that the screens hear on the bus: an offline photo clock-in whose upload
 * status changed, or (type 3) a clock-in made on the form, online with its result and approval
 * status or kept offline with its time.
 */
public class AttendEvent {
    private SAOfflinePhotoData photo;
    private int type;
    private boolean offline;
    private long clockInTime;
    private SAttendResult result;
    private int approvalStatus;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public boolean isOffline() {
        return offline;
    }

    public void setOffline(boolean offline) {
        this.offline = offline;
    }

    public long getClockInTime() {
        return clockInTime;
    }

    public void setClockInTime(long clockInTime) {
        this.clockInTime = clockInTime;
    }

    public SAttendResult getResult() {
        return result;
    }

    public void setResult(SAttendResult result) {
        this.result = result;
    }

    public void setApprovalStatus(int approvalStatus) {
        this.approvalStatus = approvalStatus;
    }

    public SAOfflinePhotoData getPhoto() {
        return photo;
    }

    public void setPhoto(SAOfflinePhotoData photo) {
        this.photo = photo;
    }
}
