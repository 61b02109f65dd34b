package attendevents;

import com.galvonex.attendance.data.SAOfflinePhotoData;

/**
 * An attendance happening that the screens hear on the bus; here an offline photo clock-in whose
 * upload status changed.
 */
public class AttendEvent {
    private SAOfflinePhotoData photo;

    public SAOfflinePhotoData getPhoto() {
        return photo;
    }

    public void setPhoto(SAOfflinePhotoData photo) {
        this.photo = photo;
    }
}
