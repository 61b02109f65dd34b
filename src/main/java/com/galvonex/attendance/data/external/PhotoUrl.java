package com.galvonex.attendance.data.external;

import com.galvonex.request.IProguardKeeper;

/**
 * A clock-in photo: the file on this device, and the thumbnail and original at the file server
 * once uploaded.
 */
public class PhotoUrl implements IProguardKeeper, java.io.Serializable {
    private String localPath;
    private String thumbUrl;
    private String originUrl;

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public void setThumbUrl(String thumbUrl) {
        this.thumbUrl = thumbUrl;
    }

    public String getOriginUrl() {
        return originUrl;
    }

    public void setOriginUrl(String originUrl) {
        this.originUrl = originUrl;
    }
}
