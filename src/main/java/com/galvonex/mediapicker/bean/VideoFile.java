package com.galvonex.mediapicker.bean;

/**
 * A picked video: its length in ms, its MediaStore row id and the id of its thumbnail (-1 when it
 * has none).
 */
public class VideoFile extends BMediaFile {
    private long duration;
    private long localId;
    private long videoThumbId;

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setLocalId(long localId) {
        this.localId = localId;
    }

    public long getVideoThumbId() {
        return videoThumbId;
    }

    public void setVideoThumbId(long videoThumbId) {
        this.videoThumbId = videoThumbId;
    }
}
