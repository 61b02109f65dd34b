/*
 * Carries a PhotoUrl together with the kind of change applied to it, which is one of the three
 * TYPE_ constants.
 */
package com.galvonex.attendance.event;

import com.galvonex.attendance.data.external.PhotoUrl;
import com.galvonex.request.IProguardKeeper;

public class AttendPhotoEvent implements IProguardKeeper{
    public PhotoUrl photoUrl;
    /**
     * The TYPE_DELETE default is always overwritten, because the only constructor assigns type.
     */
    public int type = TYPE_DELETE;
    public static final int TYPE_DELETE = 100;
    public static final int TYPE_ADD = 101;
    public static final int TYPE_UPDATE = 102;

    public AttendPhotoEvent(PhotoUrl photoUrl,int type) {
        this.photoUrl = photoUrl;
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
