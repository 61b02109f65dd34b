package com.galvonex.attendance.data;

import com.galvonex.request.IProguardKeeper;

import java.io.Serializable;

/**
 * The server's setting for photo clock-in: whether a photo clock-in needs approval (default false).
 */
public class SAPhotoClockSetting implements IProguardKeeper, Serializable {
    private boolean needApproval;

    public boolean isNeedApproval() {
        return needApproval;
    }
}
